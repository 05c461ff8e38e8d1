package com.tencent.ysdk.shell;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Small conversions between values and the strings the SDK logs and reports.
 */
public class BooleanStringUtil {

    public static String valueOf(boolean value) {
        return value ? "true" : "false";
    }

    /** The number in s, or the default when s is empty or not a number. */
    public static int parseInt(String s, int defaultValue) {
        if (StringUtil.isEmpty(s)) {
            return defaultValue;
        }
        try {
            // Trimmed first, so " 12 " gives 12; "1.5" or a value beyond int range gives the
            // default.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static HashMap<String, String> fromBundle(Bundle bundle) {
        return BundleUtil.toExtInfo(bundle);
    }

    /** Log text for an API call made while its module is not loaded. */
    public static String notLoadedMessage(String method) {
        // Example: "pay" gives "module is not loaded, pay is ignored".
        return "module is not loaded, " + method + " is ignored";
    }
}
