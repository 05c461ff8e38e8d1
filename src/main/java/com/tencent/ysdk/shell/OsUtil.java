/*
 * Reads whether an activity's window is in full-screen mode.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window state helpers.
 */
public class OsUtil {

    /** True when the activity's window has FLAG_FULLSCREEN. */
    public static boolean isFullScreen(Activity activity) {
        // A null activity or window counts as not full screen.
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        // Masking keeps only the FLAG_FULLSCREEN bit, so other window flags don't change the
        // result.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
