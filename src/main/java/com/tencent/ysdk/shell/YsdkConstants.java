package com.tencent.ysdk.shell;

/**
 * Constants shared by the icon and message-box modules.
 */
public class YsdkConstants {
    public static final String TAG = "YSDK_ICON";
}
