/*
 * Looks up the installed version code of one fixed package through the application context's
 * package manager, and offers a second name for the same lookup.
 */
package com.tencent.ysdk.shell;

import android.content.pm.PackageInfo;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Version of the installed app store (com.tencent.android.qqdownloader), 0 when not installed.
 */
public class AppInstallChecker {
    public static final String YYB_PACKAGE = "com.tencent.android.qqdownloader";

    public static int getYybVersionCode() {
        try {
            PackageInfo info = SdkContext.getInstance().getApplicationContext().getPackageManager()
                    .getPackageInfo(YYB_PACKAGE, 0);
            return info == null ? 0 : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getQqDownloaderVersionCode() {
        return getYybVersionCode();
    }
}
