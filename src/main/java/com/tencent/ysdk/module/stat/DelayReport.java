package com.tencent.ysdk.module.stat;

/**
 * A report held until the SDK is initialized; execute() runs it.
 */
public class DelayReport {

    private final Runnable task;

    public DelayReport(Runnable task) {
        this.task = task;
    }

    /** Runs the report; a failure in it is logged and does not reach the caller. */
    public void execute() {
        // A null task makes execute do nothing rather than fail.
        if (task == null) {
            return;
        }
        try {
            task.run();
        } catch (Throwable t) {
            com.tencent.ysdk.shell.Logger2.warn("YSDK_REPORT", t);
        }
    }
}
