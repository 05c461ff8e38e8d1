/*
 * Looks up the package info of one fixed package name and caches it. A found result stays cached
 * for the process. When the package is absent, null is returned and the lookup repeats on the next
 * call.
 */
package com.tencent.ysdk.shell;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.SdkContext;

public class QqDownloaderInfo {
    private static PackageInfo cachedPackageInfo = null;

    public static PackageInfo getQqDownloaderPackageInfo() {
        if(cachedPackageInfo != null) {
            return cachedPackageInfo;
        } else {
            PackageManager manager = ActivityUtil.getPackageManager(SdkContext.getInstance().getContext());
            try {
                cachedPackageInfo = manager.getPackageInfo("com.tencent.android.qqdownloader", 0);
                return cachedPackageInfo;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
