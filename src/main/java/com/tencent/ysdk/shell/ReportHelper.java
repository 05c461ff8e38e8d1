package com.tencent.ysdk.shell;

import java.util.Map;

/**
 * Reports the hot-update config pull (HotUpdateManager) as event YSDK_Hot_Update_Config, with the
 * time from start() to the answer.
 */
public class ReportHelper {
    /**
     * The field is volatile so a start() on one thread is seen by report() on another. Before any
     * start(), the time counts from class loading.
     */
    private static volatile long startTime = System.currentTimeMillis();

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static void report(Map<String, String> data) {
        EventReporter.reportUserEvent("YSDK_Hot_Update_Config", 0, "pull config", data, startTime, true);
    }
}
