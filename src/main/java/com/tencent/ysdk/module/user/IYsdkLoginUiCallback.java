package com.tencent.ysdk.module.user;

public interface IYsdkLoginUiCallback {
    /**
     * visible tells whether the login UI is now shown.
     */
    void onLoginUiVisibleChanged(boolean visible);
}
