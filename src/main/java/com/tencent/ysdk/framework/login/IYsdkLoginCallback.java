package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * The game's callback for loginWithUi.
 */
public interface IYsdkLoginCallback {
    /**
     * Only the success callback receives the controller. The other callbacks get the result alone.
     */
    void onYsdkLoginSuccess(UserLoginRet ret, IYsdkInnerLoginController controller);

    /**
     * @return true to close the login UI, false to show it again
     */
    boolean onYsdkLoginFail(UserLoginRet ret);

    void onYsdkLoginKickOut(UserLoginRet ret);

    void onYsdkLoginUiClose(UserLoginRet ret);
}
