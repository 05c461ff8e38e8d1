package com.tencent.ysdk.module.user;

import android.app.Activity;

public interface IYsdkLoginPresenter {
    /**
     * Gives the presenter the UI it drives.
     */
    void attachUi(IYSDKLoginUi ui);

    /** First entry: may log in without showing the chooser. */
    void startLogin(Activity activity);

    /** The chooser is shown: the user picks the platform. */
    void restartLogin(Activity activity);
}
