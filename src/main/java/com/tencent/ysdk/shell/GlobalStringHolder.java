/*
 * Keeps one static string shared across the process. It is null until setValue is called.
 */
package com.tencent.ysdk.shell;

public class GlobalStringHolder {
    private static String value;

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        GlobalStringHolder.value = value;
    }
}
