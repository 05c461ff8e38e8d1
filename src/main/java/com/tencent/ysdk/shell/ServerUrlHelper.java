/*
 * Joins the configured server domain and a command name; a null domain yields "/cmd/<name>", and
 * one trailing slash is dropped, so "host/" gives "host/cmd/<name>".
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * URLs of the server's command endpoints: <server domain>/cmd/<name>.
 */
public class ServerUrlHelper {

    public static String getCmdUrl(String cmdName) {
        String domain = SdkContext.getInstance().getServerDomain();
        if (domain == null) {
            domain = "";
        }
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain + "/cmd/" + cmdName;
    }
}
