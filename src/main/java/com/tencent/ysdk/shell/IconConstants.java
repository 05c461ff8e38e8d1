package com.tencent.ysdk.shell;

/**
 * Constants of the float icon.
 */
public class IconConstants {
    /**
     * Log tag for the float icon classes.
     */
    public static final String TAG = "YSDK_ICON";
}
