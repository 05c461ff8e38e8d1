/*
 * A lazily created singleton keeps the game's crash-text listener and pushes it on to whatever
 * module ModuleManager returns for "bugly", if that module implements BuglyCallback. A listener
 * set before that module's init is picked up there through getListener(). One set later is pushed
 * straight to the module.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * Holds the game's BuglyListener and hands it to the "bugly" module (BuglyReporter) when that
 * module is loaded.
 */
public class BuglyManager implements BuglyCallback {
    /**
     * It is volatile so that, with the double-checked locking below, no thread sees a half-built
     * instance.
     */
    private static volatile BuglyManager instance;
    private volatile BuglyListener listener;

    private BuglyManager() {
    }

    public static BuglyManager getInstance() {
        if (instance == null) {
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    instance = new BuglyManager();
                }
            }
        }
        return instance;
    }

    public void setListener(BuglyListener buglyListener) {
        registerBuglyListener(buglyListener);
    }

    @Override
    public void registerBuglyListener(BuglyListener buglyListener) {
        // The listener is stored before the module lookup, so a module that starts later can still
        // read it from getListener().
        this.listener = buglyListener;
        BaseModule module = ModuleManager.getInstance().getModule("bugly");
        // instanceof is false for null, so nothing is pushed while no bugly module exists.
        if (module instanceof BuglyCallback) {
            ((BuglyCallback) module).registerBuglyListener(buglyListener);
        }
    }

    public BuglyListener getListener() {
        return listener;
    }
}
