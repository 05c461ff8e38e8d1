package com.tencent.ysdk.shell;

import java.nio.charset.StandardCharsets;

/**
 * String helpers. StringUtils is the same helper under the other name callers use.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        // Only null and length 0 count; " " is not empty.
        return s == null || s.length() == 0;
    }

    /** Same as isEmpty. */
    public static boolean a(String s) {
        return isEmpty(s);
    }

    /** UTF-8 bytes; null gives an empty array. */
    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /** Same as toBytes. */
    public static byte[] encode(String s) {
        return toBytes(s);
    }

    /**
     * Example: join(",", {"a", "b"}) gives "a,b"; an empty array gives "". A null element is
     * appended as "null".
     */
    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
