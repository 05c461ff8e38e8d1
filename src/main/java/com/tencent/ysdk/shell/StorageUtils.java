/*
 * Reports the state of external storage. isExternalStorageMounted also accepts read-only media.
 * isExternalStorageAvailable further requires the storage permission, a writable mount and a
 * directory that exists and can be read and written.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    // 检测存储卡是否可用
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isExternalStorageAvailable(Context context) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            return false;
        }
        String state = Environment.getExternalStorageState();
        // Read-only media counts as unavailable here, unlike in isExternalStorageMounted.
        boolean isSdCardWritable = Environment.MEDIA_MOUNTED.equals(state);
        File sdCardDir = Environment.getExternalStorageDirectory();
        return isSdCardWritable && sdCardDir.exists() && sdCardDir.canWrite() && sdCardDir.canRead() ;
    }
}
