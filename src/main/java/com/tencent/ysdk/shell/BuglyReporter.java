/*
 * At init, the class installs a default uncaught-exception handler. The handler puts the thread
 * name and the listener's extra crash text into a map, reports the map with the throwable through
 * EventReporter.reportError, and then passes the crash on to the handler that was installed
 * before. The listener is taken from BuglyManager at init and can be replaced later through
 * registerBuglyListener.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * Module "bugly": reports uncaught exceptions (event through EventReporter.reportError) with the
 * game's extra text, then hands the crash on to the previous handler.
 */
public class BuglyReporter extends BaseModule implements BuglyCallback {
    private volatile BuglyListener listener;

    public BuglyReporter() {
        moduleName = "bugly";
    }

    @Override
    public void init() {
        super.init();
        listener = BuglyManager.getInstance().getListener();
        // The old handler is captured before it is replaced so the chain goes on; when it is null,
        // the crash stops here after the report.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    java.util.Map<String, String> params = new java.util.HashMap<>();
                    // The volatile field is read once, so the null check and the call use the same
                    // listener even if it is swapped at the same moment.
                    BuglyListener l = listener;
                    String extra = l == null ? null : l.getCrashExtraMessage();
                    if (extra != null) {
                        params.put("extraMessage", extra);
                    }
                    params.put("thread", t.getName());
                    EventReporter.reportError(params, e);
                } catch (Throwable ignored) {
                }
                // Reporting failures are swallowed above, so this hand-off always runs.
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    @Override
    public void registerBuglyListener(BuglyListener buglyListener) {
        this.listener = buglyListener;
    }
}
