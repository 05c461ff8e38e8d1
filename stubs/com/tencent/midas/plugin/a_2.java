/*
 * Stand-in for the Midas billing SDK's plugin helper (com.tencent.midas.plugin), an outside SDK that
 * is not rebuilt here: only the window helper the SDK's dialogs call.
 */
package com.tencent.midas.plugin;

import android.view.WindowManager;

public class a_2 {
    /** Sets how the window lays out around a display cutout (1 = short edges). */
    public static void a(WindowManager.LayoutParams params, int cutoutMode) {
        if (params != null) {
            params.layoutInDisplayCutoutMode = cutoutMode;
        }
    }
}
