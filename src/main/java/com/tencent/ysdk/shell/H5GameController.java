package com.tencent.ysdk.shell;

/**
 * State of the H5 game support; H5GameModule turns it on with YSDK_H5GAME_SWITCH.
 */
public class H5GameController {
    private static final H5GameController instance = new H5GameController();

    /**
     * Volatile so a switch set on one thread is seen by the others.
     */
    public volatile boolean enabled = false;

    public static H5GameController getInstance() {
        return instance;
    }
}
