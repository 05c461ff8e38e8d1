/*
 * Static permission checks built on Context.checkCallingOrSelfPermission; the single-permission
 * and phone-state checks funnel into hasPermissions, which needs every named permission granted.
 */
package com.tencent.ysdk.shell;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * 权限相关
 */
public class PermissionUtils {
    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 判断是否拥有某些权限
     * @param context 上下文
     * @param permissions 需要判断的权限组
     * @return 如果都有权限返回true;否则返回false
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        // Having nothing to check counts as not granted, so an empty varargs call returns false,
        // not true.
        if (null == permissions || permissions.length == 0) {
            return false;
        } else {
            for (String permission : permissions) {
                // An empty or null name fails the whole check at once, and the names after it are
                // never looked at.
                if (TextUtils.isEmpty(permission)) {
                    return false;
                }
                boolean granted;
                granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    public static boolean hasStoragePermission(Context context) {
        // A null context is rejected before the version test, so it returns false even on Android
        // Q and later.
        if (context == null) {
            return false;
        }

        //Android Q及以上直接视为有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, storage counts as granted without asking the system.
            return true;
        }

        return PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
