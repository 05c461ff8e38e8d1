/*
 * Logs in with the cloud launch info and keeps only the last successful result, in a field.
 * login() times the attempt and lets the handler for the info's loginMode do the work. It reports
 * the outcome, and on success stores it before notifying the listener. On failure it notifies
 * without storing, so an earlier success remains. The listener hears of an outcome only if one was
 * set beforehand.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * The "user_free_login" module: logs in with the cloud host's CGInfo, choosing the strategy by its
 * loginMode (HandlerRegistry), and keeps the result in memory only.
 */
public class FreeLoginUserModule extends BaseModule implements UserApi {
    private UserListener userListener;
    private UserLoginRet loginRet;

    public FreeLoginUserModule() {
        moduleName = "user_free_login";
    }

    public void login(CGInfo info) {
        // Seconds, matching the unit FreeLoginReporter subtracts from.
        final long startTime = System.currentTimeMillis() / 1000;
        HandlerRegistry.getHandler(info.getLoginMode()).onResult(info, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult2 result) {
                FreeLoginResult ret = FreeLoginResult.createFrom(result);
                FreeLoginReporter.report(ret, startTime);
                // Stored before loginWithLaunchRecord, which notifies from the stored value
                // through getLoginRet and so hands the listener a copy.
                setLoginRet(ret);
                loginWithLaunchRecord();
            }

            @Override
            public void onLoginFailed(int errorCode, String message) {
                FreeLoginResult ret = new FreeLoginResult();
                ret.ret = 1;
                ret.flag = errorCode;
                ret.msg = message;
                FreeLoginReporter.report(ret, startTime);
                // Not stored: getLoginRet keeps returning the previous success or the
                // not-logged-in default.
                notifyLogin(ret);
            }
        });
    }

    private void notifyLogin(UserLoginRet ret) {
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    @Override
    public void startLogin() {
        // The cloud launch info the game was started with (CGInfo.getInstance() is the invalid default).
        login(CloudConfig.getInstance().getCgInfo());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void refreshLogin() {
        startLogin();
    }

    @Override
    public void loginWithLocalRecord(boolean enabled) {
        // The flag is ignored; like refreshLogin, this runs a new free login.
        startLogin();
    }

    @Override
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    @Override
    public void loginWithLaunchRecord() {
        notifyLogin(getLoginRet());
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
    }

    @Override
    public void setLoginRet(UserLoginRet ret) {
        loginRet = ret;
    }

    /** Never null: without a login it is ret 1, flag 3100. */
    @Override
    public UserLoginRet getLoginRet() {
        if (loginRet != null) {
            // A copy, so callers cannot change the stored result; getLaunchRecord instead returns
            // the stored object itself, or null.
            return new UserLoginRet(loginRet);
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "free login not logged in";
        return ret;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return loginRet;
    }

    @Override
    public WakeupRet parseWakeup(Intent intent) {
        return null;
    }

    @Override
    public void clearLogin() {
        // After this, getLoginRet falls back to the not-logged-in default.
        loginRet = null;
    }

    @Override
    public Object getUserData() {
        return null;
    }
}
