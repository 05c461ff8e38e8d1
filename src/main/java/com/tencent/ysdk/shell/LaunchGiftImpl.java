package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/**
 * The "launchGift" module as LaunchGiftApiImpl reaches it (LaunchGiftModule).
 */
public interface LaunchGiftImpl {
    /**
     * LaunchGiftModule answers this and also passes the result to the registered listener.
     */
    boolean checkLaunchGift();

    void regOnLaunchGiftListener(OnLaunchGiftListener listener);

    void setGameUID(String gameUID);

    void showLaunchGiftView();
}
