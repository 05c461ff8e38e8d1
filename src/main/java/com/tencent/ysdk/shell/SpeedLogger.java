package com.tencent.ysdk.shell;

/**
 * Log of the speed test, under one tag.
 */
public class SpeedLogger {
    /**
     * One fixed tag for both levels, so the test's output can be filtered together.
     */
    private static final String TAG = "YSDK_SPEED_TEST";

    public static void info(String msg) {
        Logger2.info(TAG, msg);
    }

    public static void debug(String msg) {
        Logger2.debug(TAG, msg);
    }
}
