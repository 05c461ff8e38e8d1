package com.tencent.ysdk.module.user;

import android.app.Activity;

public interface IYsdkLoginStrategy {
    /**
     * One way of logging in, working against the UI given by attachLoginUi.
     */
    void login(Activity activity);

    void attachLoginUi(IYSDKLoginUi ui);
}
