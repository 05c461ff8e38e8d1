package com.tencent.ysdk.shell;

import android.content.Context;

/**
 * Finds the display notch (cutout) of the device.
 */
public interface INotch {
    /**
     * Returns the notch found for this device and context.
     */
    NotchInfo detect(Context context);
}
