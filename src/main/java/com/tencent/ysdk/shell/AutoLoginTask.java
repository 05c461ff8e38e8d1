package com.tencent.ysdk.shell;

/**
 * The "YSDKAutoLogin" counter AutoLoginScheduler ticks while a user is logged in: when it runs out
 * the login is checked again from the local record (the "timer login"), which refreshes the
 * tokens. computeRemaining() brings the next check close after a failed one.
 */
public class AutoLoginTask extends ProgressCounter {
    /** Scheduler ticks between two checks. */
    private static final int CHECK_INTERVAL = 30;

    public AutoLoginTask() {
        super("YSDKAutoLogin");
    }

    @Override
    public int getMax() {
        // 30 ticks of 60 s each: one check every 30 minutes.
        return CHECK_INTERVAL;
    }

    @Override
    protected int getMin() {
        return 1;
    }

    @Override
    public void finish() {
        // Runs on the main thread from the scheduler's tick; the counter has already been reset
        // for the next interval.
        LoginManager.getInstance().autoLogin();
    }
}
