package com.tencent.ysdk.module.immersiveicon;

/**
 * Tells the game that the red dot of one of its immersive icon entries changed.
 */
public interface OnStateChangeListener {
    /**
     * @param tag    the game's (outer) tag of the entry
     * @param hasNew whether the entry has something new (red dot shown)
     */
    void onStateChange(String tag, boolean hasNew);
}
