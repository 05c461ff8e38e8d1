// Stand-in for the cloud-game SDK (gamematrix CgSdk): only the members the YSDK code calls.
package com.tencent.gamematrixsdk;

/**
 * Outside a cloud-game host there is no cloud side: no channel supports cloud login and game
 * events have no receiver.
 */
public class CgSdk {
    private static final CgSdk INSTANCE = new CgSdk();

    public static CgSdk getInstance() {
        return INSTANCE;
    }

    /** Whether the cloud host lets the game log in through the given channel. */
    public boolean loginWith(String channel) {
        return false;
    }

    /** Sends an event (JSON text) from the game to the cloud host. */
    public void sendGameEvent(String eventData) {
    }
}
