package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.login.IYsdkInnerLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;

/**
 * Holds the login UI (configured once at SDK start) and opens it in YSDKLoginActivity, whose
 * window hosts the login dialog and is finished with it.
 */
public class YSDKLoginManager {
    /**
     * volatile makes double-checked locking hold: no thread can see a half-built instance.
     */
    private static volatile YSDKLoginManager instance;
    private IYSDKLoginUi loginUi;
    private IYsdkInnerLoginController controller;

    private YSDKLoginManager() {
    }

    public static YSDKLoginManager getInstance() {
        if (instance == null) {
            synchronized (YSDKLoginManager.class) {
                if (instance == null) {
                    instance = new YSDKLoginManager();
                }
            }
        }
        return instance;
    }

    public void configLoginUi(IYSDKLoginUi ui) {
        loginUi = ui;
    }

    public IYSDKLoginUi getLoginUi() {
        return loginUi;
    }

    public IYsdkInnerLoginController getController() {
        return controller;
    }

    public void showLoginUi(YsdkLoginConfig config, Activity activity, IYsdkInnerLoginController controller) {
        // The controller is stored even when nothing can be shown, so getController reflects the
        // latest call.
        this.controller = controller;
        // With no UI or no activity, nothing opens and nothing is reported from here.
        if (loginUi == null || activity == null) {
            return;
        }
        // The config must go in before the activity starts, because YSDKLoginActivity.onCreate
        // calls startLogin on this UI.
        loginUi.attachLoginUiConfig(config);
        activity.startActivity(new Intent(activity, YSDKLoginActivity.class));
    }

    /**
     * Reopens the chooser in the UI already open. It does nothing when no UI is configured.
     */
    public void showLoginUi() {
        if (loginUi != null) {
            loginUi.restartLogin();
        }
    }

    public void hideLoginUi() {
        if (loginUi != null) {
            loginUi.hideLoginUi();
        }
    }

    public void dismissLoginUi() {
        if (loginUi != null) {
            loginUi.dismissLoginUi();
        }
    }
}
