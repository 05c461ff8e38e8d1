package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * Red dots of the immersive icon entries: a dot (by inner tag and version) stays until its entry
 * is opened; opening it tells the game through the module's state listener.
 */
public class IconRedDotHelper {
    public static final String TAG = "YSDK_IMMERSIVE_RED";
    private static final String KEY_PREFIX = "YSDK_IMMERSIVE_RED_";

    /** Whether the entry's red dot of this version has not been opened yet. */
    public static boolean isRed(String innerTag, String version) {
        // Entries without an inner tag never show a dot.
        if (TextUtils.isEmpty(innerTag)) {
            return false;
        }
        Object seen = ObjectStorageHelper.getObject(KEY_PREFIX + innerTag);
        // Red unless the stored value is exactly this version, so a new version brings the dot
        // back; a null version counts as "".
        return !(seen instanceof String && seen.equals(version == null ? "" : version));
    }

    /** The entry was opened: its red dot is gone. */
    public static void notifyRed(String innerTag, String version) {
        if (TextUtils.isEmpty(innerTag)) {
            return;
        }
        // Stored before the module is told, so isRed is already false when the game hears of it.
        ObjectStorageHelper.putObject(KEY_PREFIX + innerTag, version == null ? "" : version);
        BaseModule module = ModuleManager.getInstance().getModule("immersiveIcon");
        if (module instanceof ImmersiveIconController) {
            ((ImmersiveIconController) module).notifyStateChange(innerTag, false);
        }
    }
}
