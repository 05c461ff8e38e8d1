package com.tencent.ysdk.module.launchgift;

/**
 * Public API of the launch gift (a reward for starting the game from the app store).
 */
public interface ILaunchGiftApi {
    boolean checkLaunchGift();

    /**
     * The listener is told whether a launch gift is waiting.
     */
    void regOnLaunchGiftListener(OnLaunchGiftListener listener);

    void setGameUID(String gameUID);

    void showLaunchGiftView();
}
