package com.tencent.ysdk.shell;

import android.text.TextUtils;

public class ConfigValueUtils {
    /** An app id from ysdkconf.ini is invalid when empty or when it is the "0" placeholder. */
    public static boolean isInvalid(String value) {
        // For example, " 0 " and "  " are invalid, while "10" is valid.
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim()) || "0".equals(value.trim());
    }
}
