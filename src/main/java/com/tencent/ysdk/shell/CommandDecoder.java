package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Cloud-game command payloads arrive Base64-encoded; decode gives the UTF-8 text. Text that is
 * not Base64 is returned as it is.
 */
public class CommandDecoder {
    public static String decode(String data) {
        // Null, empty and the literal "none" pass through undecoded.
        if (TextUtils.isEmpty(data) || "none".equals(data)) {
            return data;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }
}
