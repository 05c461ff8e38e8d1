package com.tencent.ysdk.module.bugly;

/**
 * Set by the game (YSDKApi.setBuglyListener) to add its own text to crash reports.
 */
public interface BuglyListener {
    /** Extra text for a crash report; may return null. */
    String getCrashExtraMessage();
}
