package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginStrategy;

/**
 * Used once the login chooser is on screen: the user picks the platform there, so no login is
 * started here; only a loading indicator left from an earlier attempt is hidden.
 */
public class RestartLoginStrategy implements IYsdkLoginStrategy {
    private IYSDKLoginUi loginUi;

    @Override
    public void login(Activity activity) {
        // Before attachLoginUi has been called, login does nothing at all.
        if (loginUi != null) {
            loginUi.hideLoading();
        }
    }

    @Override
    public void attachLoginUi(IYSDKLoginUi ui) {
        // Only the latest UI is kept.
        loginUi = ui;
    }
}
