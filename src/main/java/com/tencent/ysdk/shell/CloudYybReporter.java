/*
 * Builds one reporting event describing a cloud YYB info object and where it came from. The fields
 * go into a string map, and the current login's platform and open id are attached. The event is
 * then sent through EventReporter with the current timestamp.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class CloudYybReporter {

    /**
     * cloudYybInfo must be non-null, because it is dereferenced for logging before any field is
     * read.
     */
    public static void reportCloudYybInfo(@NonNull String from, CloudYybInfo cloudYybInfo) {
        Logger2.debug("YSDK_CG_LOGIN", "reportYybInfo " + cloudYybInfo.toString());
        Map<String, String> report = new HashMap<String, String>();
        // The cloud-environment flag is encoded as the string "1" or "0", since the report map
        // holds only strings.
        report.put("isCloudEnv", CloudConfig.getInstance().isCloudEnv() ? "1" : "0");
        report.put("cloudYybGuid", cloudYybInfo.getGuid());
        report.put("cloudYybOpenId", cloudYybInfo.getOpenId());
        report.put("cloudYybInfoFrom",from);
        report.put("cloudYybInfoJson", cloudYybInfo.getInfoJson());

        // A fresh UserLoginRet is filled from LoginManager, so platform and open_id reflect
        // whatever login is current at call time.
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().fillLoginRet(ret);
        EventReporter.report("YSDK_Cloud_Yyb_Info",
                0,
                "report yyb info from " + from,
                ret.platform,
                ret.open_id,
                report,
                System.currentTimeMillis(), true, ReportType.Default,"");
    }
}
