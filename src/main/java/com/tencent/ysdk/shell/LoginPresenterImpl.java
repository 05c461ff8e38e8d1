/*
 * Login presenter that delegates to two strategies: startLogin shows loading on an attached UI,
 * then runs the auto strategy; restartLogin runs the restart strategy.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginPresenter;
import com.tencent.ysdk.module.user.IYsdkLoginStrategy;

public class LoginPresenterImpl implements IYsdkLoginPresenter {


    private IYSDKLoginUi loginUi;

    private IYsdkLoginStrategy startStrategy = new AutoLoginStrategy();
    private IYsdkLoginStrategy restartStrategy = new RestartLoginStrategy();


    /**
     * Only the restart strategy is given the UI; the auto strategy never receives it.
     */
    @Override
    public void attachUi(IYSDKLoginUi ui) {
        loginUi = ui;
        restartStrategy.attachLoginUi(loginUi);
    }


    @Override
    public void restartLogin(Activity activity) {
        restartStrategy.login(activity);

    }

    @Override
    public void startLogin(Activity activity) {
        if (loginUi != null) {
            loginUi.showLoading();
        }
        startStrategy.login(activity);
    }

}
