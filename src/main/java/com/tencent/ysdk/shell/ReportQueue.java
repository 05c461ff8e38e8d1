/*
 * Process-wide FIFO of delayed reports, held until executePending runs them.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.stat.DelayReport;

import java.util.ArrayDeque;
import java.util.Queue;

public class ReportQueue {
    private static volatile ReportQueue INSTANCE;
    private Queue<DelayReport> pendingReports = new ArrayDeque<>();

    private ReportQueue() {
    }

    /**
     * Double-checked locking; volatile makes the built instance visible to other threads.
     */
    public static ReportQueue getInstance() {
        if (INSTANCE == null) {
            synchronized (ReportQueue.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportQueue();
                }
            }
        }
        return INSTANCE;
    }

    public void addReport(DelayReport report) {
        this.pendingReports.add(report);
    }

    public void executePending() {
        // Drains in insertion order; reports added during draining on the same thread also run
        // before this returns.
        while (!this.pendingReports.isEmpty()) {
            DelayReport report = this.pendingReports.remove();
            if (report != null) {
                report.execute();
            }
        }
    }
}
