/*
 * Filters log calls by a single priority threshold and writes the ones that pass with
 * android.util.Log. initLogger sets the threshold from the configured level. Every named method
 * funnels into print, which drops messages below the threshold, prints throwables as stack traces
 * and falls back to the default tag.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's one log facility. Logger (here and in libware.file) and YsdkLog extend it, so every
 * name callers use reaches these methods. The short names follow android.util.Log where they can
 * (d, i, w, e); a = debug, b = info, c = warn.
 * The level comes from ysdkconf.ini YSDK_LOG_LEVEL: 0 turns logging off, 1 (default) logs
 * everything, 2 from info, 3 from warn, 4 errors only.
 */
public class Logger2 {

    public static final String DEFAULT_TAG = "YSDK";

    /**
     * Starts at DEBUG, so everything is logged until initLogger runs.
     */
    private static volatile int minPriority = Log.DEBUG;

    public static void initLogger(Context context, String appId, String logLevel) {
        // Stays 1 when logLevel is null or not a number, because trim or parseInt then throws into
        // the catch.
        int level = 1;
        try {
            level = Integer.parseInt(logLevel.trim());
        } catch (Exception e) {
            // keep the default
        }
        // Level n maps to priority DEBUG + n - 1. For "3" that is 3 + 3 - 1 = 5, which is WARN, so
        // debug and info calls drop out. Zero or below sets MAX_VALUE, so nothing passes.
        minPriority = level <= 0 ? Integer.MAX_VALUE : Log.DEBUG + level - 1;
        // Logged at INFO, so this line itself is hidden at levels 3 and 4 and when logging is off.
        print(Log.INFO, DEFAULT_TAG, "log level " + level + ", appId " + appId);
    }

    /**
     * Compares against the current threshold: with level 2 the threshold is INFO, so
     * isEnabled(Log.DEBUG) is false.
     */
    public static boolean isEnabled(int priority) {
        return priority >= minPriority;
    }

    static void print(int priority, String tag, Object msg) {
        if (!isEnabled(priority)) {
            return;
        }
        // Throwables print their full stack trace rather than their toString, and logException
        // relies on this.
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        // A null tag falls back to DEFAULT_TAG.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }

    public static void debug(Object msg) { print(Log.DEBUG, DEFAULT_TAG, msg); }
    public static void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void info(Object msg) { print(Log.INFO, DEFAULT_TAG, msg); }
    public static void info(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void warn(Object msg) { print(Log.WARN, DEFAULT_TAG, msg); }
    public static void warn(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void error(Object msg) { print(Log.ERROR, DEFAULT_TAG, msg); }
    public static void error(String tag, Object msg) { print(Log.ERROR, tag, msg); }

    public static void d(Object msg) { debug(msg); }
    public static void d(String tag, Object msg) { debug(tag, msg); }
    public static void i(Object msg) { info(msg); }
    public static void i(String tag, Object msg) { info(tag, msg); }
    public static void w(Object msg) { warn(msg); }
    public static void w(String tag, Object msg) { warn(tag, msg); }
    public static void e(Object msg) { error(msg); }
    public static void e(String tag, Object msg) { error(tag, msg); }
    public static void a(Object msg) { debug(msg); }
    public static void a(String tag, Object msg) { debug(tag, msg); }
    public static void b(Object msg) { info(msg); }
    public static void b(String tag, Object msg) { info(tag, msg); }
    public static void c(Object msg) { warn(msg); }
    public static void c(String tag, Object msg) { warn(tag, msg); }

    public static void log(Object msg) { debug(msg); }
    public static void log(String tag, Object msg) { debug(tag, msg); }
    public static void logTagged(String tag, Object msg) { debug(tag, msg); }
    public static void logDefault(Object msg) { debug(msg); }
    public static void logInfo(Object msg) { info(msg); }
    public static void logInfo(String tag, Object msg) { info(tag, msg); }
    public static void logWarn(Object msg) { warn(msg); }
    public static void logWarn(String tag, Object msg) { warn(tag, msg); }
    public static void logError(Object msg) { error(msg); }
    public static void logError(String tag, Object msg) { error(tag, msg); }
    /**
     * Passes the Throwable itself, so print renders its stack trace at ERROR.
     */
    public static void logException(String tag, Throwable t) { error(tag, t); }

    /** Logs an intent's action, data and extras. */
    public static void logIntent(String tag, Intent intent) {
        if (intent == null) {
            debug(tag, "intent is null");
            return;
        }
        StringBuilder sb = new StringBuilder("intent action=").append(intent.getAction())
                .append(" data=").append(intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each extra is appended as key=value using the value's own string form, and the
                // whole line is logged at DEBUG.
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        debug(tag, sb.toString());
    }
}
