/*
 * Thin helpers that return, for a given context, the package name, the package manager and an
 * activity's manifest entry.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class ActivityUtil {
    public static String getPackageName(Context context) {
        return PackageUtil.getPackageName(context);
    }

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    /** The manifest entry of the activity; throws NameNotFoundException when it is not declared. */
    public static ActivityInfo getActivityInfo(Context context, String packageName, String activityName)
            throws PackageManager.NameNotFoundException {
        // Flags 0 ask only for the basic activity info, with no extra metadata.
        return context.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 0);
    }
}
