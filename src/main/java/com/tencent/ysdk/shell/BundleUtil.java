package com.tencent.ysdk.shell;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Bundle helpers.
 */
public class BundleUtil {

    /** Every extra as a string (null values as ""), as wake-up ext_info. */
    public static HashMap<String, String> toExtInfo(Bundle bundle) {
        // A null bundle gives an empty map, never null. Non-string extras become their
        // String.valueOf text.
        HashMap<String, String> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value == null ? "" : String.valueOf(value));
        }
        return map;
    }
}
