package com.tencent.ysdk.shell;

/**
 * Receives the network type and its signal level.
 */
public interface SignalStrengthListener {

    /**
     * Both values arrive as plain ints; no range is checked at this interface.
     */
    void onSignalStrength(int networkType, int signalLevel);
}
