package com.tencent.ysdk.framework.login;

/**
 * What the login-UI callback may do with the SDK's login UI.
 */
public interface IYsdkInnerLoginController {
    /**
     * Handed to the game only through onYsdkLoginSuccess.
     */
    void showLoginUi();

    void hideLoginUi();

    void dismissLoginUi();
}
