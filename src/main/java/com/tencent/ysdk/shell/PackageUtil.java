/*
 * Static helpers that read the version code, version name, label and install state of this or
 * another package from PackageManager. Exceptions caught inside become 0, an empty string or
 * false. The package name is cached after its first non-empty lookup.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtil {

    /**
     * Static and unsynchronized; an empty value means nothing has been cached yet.
     */
    private static String cachedPackageName = "";

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            if (pm != null) {
                // Flags 0 asks for no extra package details. A package that is not found throws,
                // and the catch returns 0.
                pi = pm.getPackageInfo(packageName, 0);
            }
            return pi != null ? pi.versionCode : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        cachedPackageName = context.getPackageName();
        return cachedPackageName;
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            String versionName;

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            if (pm != null) {
                pi = pm.getPackageInfo(packageName, 0);
            }
            versionName = pi != null ? pi.versionName : "";

            return versionName;
        } catch (Exception e) {
        }

        return "";

    }

    public static String getAppLabel(Context context) {
        String label = "";
        try {
            // Any Throwable along this chain, including a null step, leaves the label as "".
            label = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Throwable th) {
        }
        return label;
    }

    /**
     * getPackageInfo throws for a package it cannot find, and that is reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }
}
