package com.tencent.ysdk.module.user;

import android.app.Activity;

import com.tencent.ysdk.framework.login.YsdkLoginConfig;

/**
 * The SDK's login UI, driven by YSDKLoginManager and the login controller.
 */
public interface IYSDKLoginUi {
    void attachLoginUiConfig(YsdkLoginConfig config);

    void setLoginUiCallback(IYsdkLoginUiCallback callback);

    /**
     * Called from YSDKLoginActivity.onCreate with that activity, whose window hosts the dialog.
     */
    void startLogin(Activity activity);

    void restartLogin();

    void showLoading();

    void hideLoading();

    void hideLoginUi();

    void dismissLoginUi();

    void onLoginUiClose();

    /**
     * YSDKLoginActivity calls this only when it is finishing, not when it is destroyed to be
     * recreated.
     */
    void onActivityDestroy();
}
