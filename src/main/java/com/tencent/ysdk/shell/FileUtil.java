/*
 * Turns text into UTF-8 bytes and hashes it with MD5, giving lower-case hex.
 */
package com.tencent.ysdk.shell;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileUtil {
    public static byte[] stringToBytes(String str) {
        // Null becomes an empty array, so hash(null) equals hash("").
        return str == null ? new byte[0] : str.getBytes(StandardCharsets.UTF_8);
    }

    /** MD5 of the text as 32 lowercase hex characters. */
    public static String hash(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(stringToBytes(str));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 cannot be computed, the result is "".
            return "";
        }
    }
}
