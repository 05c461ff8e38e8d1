package com.tencent.ysdk.shell;

/**
 * The start-up self-check of the app's integration (ModuleManager.initModules, test environment
 * only): the QQ activities and, when WeChat is configured, the WeChat entry activity.
 */
public class ConfigChecker {
    public static void checkEnvironment() {
        ManifestChecker.checkManifest();
        String wxAppId = com.tencent.ysdk.shell.framework.SdkContext.getInstance().getWxAppId();
        // The WeChat check runs only for an app id starting with "wx"; null or other ids skip it.
        if (wxAppId != null && wxAppId.startsWith("wx")) {
            WxEntryChecker.checkWxConfig();
        }
    }
}
