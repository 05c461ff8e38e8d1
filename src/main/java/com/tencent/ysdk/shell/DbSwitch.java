package com.tencent.ysdk.shell;

/**
 * Whether login records may be kept in the local database; the sandbox turns it off
 * (LoginParamsApplier). On by default.
 */
public class DbSwitch {
    private static final DbSwitch INSTANCE = new DbSwitch();
    /**
     * Volatile so a change made on one thread is seen by readers on any other.
     */
    private volatile boolean enabled = true;

    private DbSwitch() {
    }

    public static DbSwitch getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
