package com.tencent.ysdk.shell;

/**
 * Entry of the ad (conversion-tracking) service, started once at the end of SDK init. The ad
 * service itself is an outside SDK not in the tree, so init only marks the manager started.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private volatile boolean initialized;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized with the flag makes init run once. Later calls return without logging again.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger2.debug("YSDK_AD", "ad manager started");
    }
}
