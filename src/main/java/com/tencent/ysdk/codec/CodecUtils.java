package com.tencent.ysdk.codec;

/**
 * The native codec library (libYSDK.so, loaded by the framework).
 */
public class CodecUtils {

    /** The library's version, or "not loaded" when the native library is not available. */
    public static String getSoVersion() {
        // UnsatisfiedLinkError is raised when the native method has no bound implementation, for
        // example when the library was never loaded.
        try {
            return nativeGetSoVersion();
        } catch (UnsatisfiedLinkError e) {
            return "not loaded";
        }
    }

    private static native String nativeGetSoVersion();
}
