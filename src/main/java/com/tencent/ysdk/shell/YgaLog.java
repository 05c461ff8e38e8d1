/*
 * Forwards error and info messages under one fixed tag to a LogListener. Messages are dropped
 * while no listener is set.
 */
package com.tencent.ysdk.shell;

import android.util.Log;

public class YgaLog {

    public interface LogListener {
        void print(int level, String tag, String msg);
    }

    private static LogListener listener;

    public static void error(String message) {
        if (listener != null)
            listener.print(Log.ERROR, "YGASDKLOG", message);
    }

    public static void info(String message) {
        if (listener != null)
            listener.print(Log.INFO, "YGASDKLOG", message);
    }
}
