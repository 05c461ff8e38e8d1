/*
 * Declares two static native methods: one returns a byte array and the other a string.
 */
package com.tencent.ysdk.shell;

public class q4 {
    public static native byte[] a();

    public static native String b();
}
