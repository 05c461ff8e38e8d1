/*
 * Routes login results to the supplied login callback and decides whether the login UI is shown,
 * hidden or dismissed. OnLoginNotify does the work: failures are sorted by flag, login type and
 * platform, and some of them end in a toast. On success, anti-addiction timing starts before the
 * result is reported together with the controller. The wake-up and anti-addiction notifications
 * are only logged, and relation notifications are ignored.
 */
package com.tencent.ysdk.shell;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkInnerLoginController;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.floatingwindow.RealNameWarningDialog;

/**
 * 帐号登陆UI
 */
public class LoginUiResultListener implements UserAndAntiAddictListener {
    private static final String TAG = "YSDK." + LoginUiResultListener.class.getSimpleName();
    private IYsdkInnerLoginController loginController;
    private YsdkLoginConfig loginConfig;
    private IYsdkLoginCallback loginCallback;

    /**
     * The three collaborators are stored as given; OnLoginNotify still guards against a null
     * callback.
     */
    public LoginUiResultListener(@NonNull YsdkLoginConfig config, @NonNull IYsdkLoginCallback ysdkLoginCallback, @NonNull IYsdkInnerLoginController controller) {
        loginConfig = config;
        loginCallback = ysdkLoginCallback;
        loginController = controller;
    }

    @Override
    public void OnLoginNotify(final UserLoginRet loginRet) {
        // Without a callback nothing can be reported, so the result is dropped after logging.
        if (loginCallback == null) {
            Logger2.i(TAG, "OnLoginNotify but ysdkLoginCallback is null");
            return;
        }
        // A null result becomes a new failure with ret -1 and flag 3100, so the callback still
        // hears about it.
        if (loginRet == null) {
            Logger2.i(TAG, "OnLoginNotify but ret is null");
            UserLoginRet ret = new UserLoginRet();
            ret.ret = -1;
            ret.flag = 3100;
            ret.msg = "loginRet is null";
            loginCallback.onYsdkLoginFail(ret);
            return;
        }
        if (loginRet.ret != 0) {
            Logger2.i(TAG, "OnLoginNotify flag= " + loginRet.flag);
            // Flag 3100 with no open id reopens the login UI instead of reporting; with an open id
            // set, it falls through to the later checks.
            if (loginRet.flag == 3100 && TextUtils.isEmpty(loginRet.open_id)) {
                Logger2.i(TAG, "show login ui when token invalid");
                loginController.showLoginUi();
                return;
            }
            // 被踢下线
            if (loginRet.getLoginType() == 2){
                loginCallback.onYsdkLoginKickOut(loginRet);
                return;
            }
            if (loginRet.flag == 10002) {
                loginCallback.onYsdkLoginUiClose(loginRet);
                return;
            }

            // For flag 3101, a warning dialog is shown and the login UI returns when it is
            // dismissed. If the dialog cannot be shown, handling continues with the platform
            // checks below.
            if (loginRet.flag == 3101) {
                LoadingManager.getInstance().hideLoading();
                Dialog dialog = new RealNameWarningDialog(SdkContext.getInstance().getActivity());
                dialog.setOnDismissListener(dialog1 -> loginController.showLoginUi());
                if (DialogUtils.showDialogSafely(dialog)) {
                    return;
                }
            }
            // Phone-platform failures never reach the callback or the toast. Flags 9004, 9005 and
            // 9001, or login type 1, show the UI; anything else just returns.
            if (loginRet.platform == ePlatform.Phone.val()) {
                Logger2.i(TAG, "flag= " + loginRet.flag + " ,loginType= " + loginRet.getLoginType());

                if (loginRet.flag == 9004 || loginRet.flag == 9005 || loginRet.flag == 9001) {
                    loginController.showLoginUi();
                    return;
                }
                if (loginRet.getLoginType() == 1) {
                    loginController.showLoginUi();
                }
                return;
            } else {
                // Flag 3103 hides loading and the login UI without notifying the callback.
                if (loginRet.flag == 3103) {
                    LoadingManager.getInstance().hideLoading();
                    loginController.hideLoginUi();
                    return;
                }

                // The callback's return value chooses the UI outcome: true dismisses the login UI,
                // and false shows it again.
                if (loginCallback.onYsdkLoginFail(loginRet)) {
                    loginController.dismissLoginUi();
                } else {
                    loginController.showLoginUi();
                }
            }
            // Reached only by non-Phone failures that went through onYsdkLoginFail.
            showLoginFailToastIfNeeded(loginRet);
        } else {
            // Successful results with login type 2 are ignored entirely.
            if (loginRet.getLoginType() == 2) {
                return;
            }

            // When anti-addiction instructions are attached, the UI is hidden and success is not
            // reported from here.
            if (loginRet.hasAddictInstructions) {
                loginController.hideLoginUi();
                return;
            }

            // The anti-addiction game start is signalled before the success callback runs.
            YSDKApi.setAntiAddictGameStart();
            loginCallback.onYsdkLoginSuccess(loginRet, loginController);
            Logger2.i(TAG, "OnLoginNotify " + loginRet.toString());
        }
    }

    @Override
    public void OnWakeupNotify(final WakeupRet ret) {
        // Only logs; ret must be non-null because its toString is called.
        Logger2.i(TAG, "OnWakeupNotify " + ret.toString());
    }

    @Override
    public void OnRelationNotify(final UserRelationRet ret) {

    }

    private void showLoginFailToastIfNeeded(UserLoginRet loginRet) {
        Logger2.i(TAG, "showLoginFailOrCancelToastIfNeed loginType= " + loginRet.getLoginType() + " , flag= " + loginRet.flag);
        // A null config counts as enabled. The toast is also suppressed below for login types 1
        // and 2 and for flag 3100.
        boolean showMessage = loginConfig == null || loginConfig.isShowLoginFailToast();
        String message = "";
        if (!showMessage) {
            return;
        }
        if (loginRet.getLoginType() == 2 || loginRet.getLoginType() == 1) {
            return;
        }
        if (loginRet.flag == 3100) {
            return;
        }
        // Flags 1001 and 2002 get the cancel text and every other flag gets the generic error
        // text, each with the flag in brackets. For example, flag 5000 yields the error text
        // ending in （5000）.
        if (loginRet.flag == 1001 || loginRet.flag == 2002) {
            message = "取消授权（" + loginRet.flag + "）";
        } else {
            message = "登录错误，请稍后重试（" + loginRet.flag + "）";
        }
        ToastUtil.show(message);
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
        Logger2.i(TAG, "onLoginLimitNotify " + antiAddictRet.toString());
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
        Logger2.i(TAG, "onTimeLimitNotify " + antiAddictRet.toString());
    }
}
