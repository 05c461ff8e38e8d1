package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * Remembers which red point version of each menu tab the player has already opened.
 */
public class RedPointManager {
    private static final String KEY_PREFIX = "YSDK_ICON_RED_POINT_";

    public static void markClicked(String iconId, String version) {
        // An empty iconId stores nothing.
        if (TextUtils.isEmpty(iconId)) {
            return;
        }
        // A null version is stored as "", so a null and an empty version count as the same.
        ObjectStorageHelper.putObject(KEY_PREFIX + iconId, version == null ? "" : version);
    }

    public static boolean isClicked(String iconId, String version) {
        Object clicked = ObjectStorageHelper.getObject(KEY_PREFIX + iconId);
        // This is true only for the exact version stored; a new version makes the point show
        // again.
        return clicked instanceof String && clicked.equals(version == null ? "" : version);
    }
}
