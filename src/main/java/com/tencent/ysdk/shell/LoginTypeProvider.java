package com.tencent.ysdk.shell;

/**
 * Picks and starts the phone login flow for this device.
 */
public interface LoginTypeProvider {
    /**
     * The caller learns which flow was picked from Info.getType.
     */
    Info resolve(VerifyUiListener listener);

    interface Info {
        /** "9" one-click, "10" SMS code, "11" cloud one-click. */
        String getType();
    }
}
