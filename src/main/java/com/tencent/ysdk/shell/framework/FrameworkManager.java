package com.tencent.ysdk.shell.framework;

/**
 * Another name for the SdkContext singleton, used by resource and UI helpers.
 */
public final class FrameworkManager {
    private FrameworkManager() {
    }

    public static SdkContext getInstance() {
        // Returns the very object SdkContext.getInstance() returns, so both names share one state.
        return SdkContext.getInstance();
    }
}
