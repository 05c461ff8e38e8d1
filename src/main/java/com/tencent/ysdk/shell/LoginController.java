package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.login.IYsdkInnerLoginController;
import com.tencent.ysdk.module.user.YSDKLoginManager;

/**
 * Lets the game's loginWithUi callback show, hide or close the SDK login UI.
 */
public class LoginController implements IYsdkInnerLoginController {
    /**
     * Each call goes to the YSDKLoginManager singleton. This class holds no state, so every
     * instance behaves the same.
     */
    @Override
    public void showLoginUi() {
        YSDKLoginManager.getInstance().showLoginUi();
    }

    @Override
    public void hideLoginUi() {
        YSDKLoginManager.getInstance().hideLoginUi();
    }

    @Override
    public void dismissLoginUi() {
        YSDKLoginManager.getInstance().dismissLoginUi();
    }
}
