package com.tencent.ysdk.module.launchgift;

/**
 * Told whether the player has a launch gift waiting.
 */
public interface OnLaunchGiftListener {
    /**
     * true when a gift is waiting, false otherwise.
     */
    void onLaunchGiftResult(boolean hasGift);
}
