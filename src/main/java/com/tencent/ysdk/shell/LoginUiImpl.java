/*
 * Drives the login screen. It keeps the login dialog, a weak reference to the hosting activity and
 * the login config, and decides which platforms the dialog offers. startLogin records the activity
 * and then either hands off to the presenter for auto login or calls restartLogin. restartLogin
 * re-shows a hidden dialog, launches YSDKLoginActivity when no activity is held, or builds a new
 * LoginDialog. hideLoginUi only hides the dialog's decor view, while dismissLoginUi tears down
 * both the dialog and the activity; visibility changes are forwarded to the registered callback.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginPresenter;
import com.tencent.ysdk.module.user.IYsdkLoginUiCallback;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class LoginUiImpl implements IYSDKLoginUi, ActionCallback {
    private static final String TAG = "YSDK." + LoginUiImpl.class.getSimpleName();
    private IYsdkLoginPresenter presenter;
    private IYsdkLoginUiCallback loginUiCallback;
    private LoginDialog loginDialog;
    /**
     * Held weakly, so get() can return null once the activity has been collected; both readers
     * check for null.
     */
    private WeakReference activityRef;
    private YsdkLoginConfig loginConfig;

    /**
     * The presenter is created here and given this object, so it can call back into this UI.
     */
    public LoginUiImpl() {
        presenter = new LoginPresenterImpl();
        presenter.attachUi(this);
    }

    /**
     * 构建登录界面参数：可展示的登录平台、关闭按钮和隐私政策
     */
    private StatusResult buildLoginParams() {
        // Platform bits, as set in getPlatformMask: 4 is QQ, 8 is WX and 0x10 is phone, so 0xc and
        // 12 both mean QQ plus WX. Without a config the mask is 0.
        if (loginConfig == null) {
            return new StatusResult(0);
        }
        int state = getPlatformMask();
        boolean isCloudEnv = CloudConfig.getInstance().isCloudEnv();
        // 云端环境，云端透出的支持平台有效的话，按最新的
        if (isCloudEnv) {
            int cloudPlatforms = CloudConfig.getInstance().getSupportLoginPlatforms();
            if (cloudPlatforms != 0) {
                // Phone login offered by the cloud is dropped when the local config did not
                // request it: local 0x0c with cloud 0x1c gives 0x0c. This branch passes no
                // close-button or privacy values from the config.
                if ((state & 0x10) != 0x10 && (cloudPlatforms & 0x10) == 0x10) {
                    cloudPlatforms = cloudPlatforms ^ 0x10;
                }
                return new StatusResult(cloudPlatforms);
            }
        }
        // With the switch store enabled, the configured mask narrows the local one. For example,
        // local 0x10 and configured 0x0c intersect to 0, so the configured 0x0c is used. Without
        // the switch store, an empty local mask falls back to QQ plus WX.
        if (ConfigStore2.getInstance().isEnabled()) {
            int configPlatform = SwitchConfig.getInt("YSDK_LOGIN_CONFIG_PLATFORM", -1);
            if (configPlatform == -1) {
                // 未配置时补充qq和微信
                state = state | 0xc;
            } else {
                // 取出配置支持的平台，交集为空时按配置
                state = state & configPlatform;
                if (state == 0) {
                    state = configPlatform;
                }
            }
        } else if (state == 0) {
            state = 12;
        }
        return new StatusResult(state, loginConfig.isShowCloseButton(), loginConfig.getPrivacyInfo());
    }

    /**
     * Builds the local mask from the configured platforms. The separate phone-login flag sets the
     * phone bit even when Phone is not listed, and repeated platforms set the same bit again.
     */
    private int getPlatformMask() {
        if (loginConfig == null) {
            return 0;
        }
        int state = 0;
        if (loginConfig.getePlatforms() != null) {
            for (ePlatform platform : loginConfig.getePlatforms()) {
                if (platform == ePlatform.QQ) {
                    state = state | 4;
                } else if (platform == ePlatform.WX) {
                    state = state | 8;
                } else if (platform == ePlatform.Phone) {
                    state = state | 0x10;
                }
            }
            if (loginConfig.isShowPhoneLoginPlatform()) {
                state = state | 0x10;
            }
        }
        return state;
    }

    @Override
    public void attachLoginUiConfig(YsdkLoginConfig config) {
        loginConfig = config;
    }

    @Override
    public void dismissLoginUi() {
        Logger2.debug(TAG, "dismissLoginUi " + (loginDialog == null) + " " + (activityRef == null));
        try {
            if (loginDialog != null) {
                loginDialog.dismiss();
                // Cleared so the next restartLogin builds a fresh dialog instead of re-showing
                // this one.
                loginDialog = null;
            }

            if (activityRef == null) {
                return;
            }
            Activity act = (Activity) activityRef.get();
            if (act == null) {
                return;
            }
            // Also finishes the hosting activity; any exception during teardown is logged, not
            // thrown.
            act.finish();
        } catch (Throwable e) {
            Logger2.error(TAG, "dismissLoginUi " + e.getMessage());
        }

        Logger2.debug(TAG, "dismissLoginUi finish");
    }

    @Override
    public void hideLoading() {
        LoadingManager.getInstance().hideLoading();
    }

    @Override
    public void hideLoginUi() {
        Logger2.debug(TAG, "hideLoginUi");
        if (loginDialog != null) {
            // 不关闭弹窗，只设置View不可见
            loginDialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            notifyVisibilityChanged(false);
        }
        Logger2.debug(TAG, "hideLoginUi finish");
    }

    @Override
    public void onActivityDestroy() {
        Logger2.debug(TAG, "onActivityDestroy");
        dismissLoginUi();
    }

    @Override
    public void onLoginUiClose() {
        // 用户关闭登录页面，回调取消登录
        UserLoginRet ret = new UserLoginRet();
        // ret 1 with flag 10002 forms the cancel result, which is sent before dismissLoginUi runs.
        ret.ret = 1;
        ret.flag = 10002;
        ret.msg = "user cancel login";
        LoginManager.getInstance().notifyLoginResult(ret);
        dismissLoginUi();
    }

    @Override
    public void restartLogin() {
        Logger2.debug(TAG, "restartLogin");
        LoadingManager.getInstance().hideLoading();
        try {
            if (loginDialog != null) {
                Logger2.debug(TAG, "login dialog is showing");
                // A dialog that still exists was only hidden by hideLoginUi, so it is made visible
                // again and no new dialog is created.
                if (loginDialog.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
                    loginDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
                    notifyVisibilityChanged(true);
                }
                return;
            }
            Activity activity = null;
            if (activityRef != null) {
                activity = (Activity) activityRef.get();
            }
            // With no live activity, YSDKLoginActivity is started from the SDK's current activity
            // with FLAG_ACTIVITY_NEW_TASK, and this call returns without building a dialog.
            if (activity == null) {
                Logger2.debug(TAG, "weak activity is null");
                Intent intent = new Intent(com.tencent.ysdk.shell.framework.SdkContext.getInstance().getActivity(),
                        YSDKLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                com.tencent.ysdk.shell.framework.SdkContext.getInstance().getActivity().startActivity(intent);
                return;
            }
            LoadingManager.getInstance().hideLoading();

            StatusResult statusResult = buildLoginParams();

            loginDialog = new LoginDialog(activity, statusResult);
            // The show is posted to the main thread, so the presenter call and the visibility
            // notification below do not wait for it.
            DialogUtils.showDialogSafely(loginDialog);

            presenter.restartLogin(activity);
            notifyVisibilityChanged(true);
            EventReporter.reportUserEventWithType(
                    "YSDK_Login_Interface_Show",
                    0,
                    "login ui show",
                    null,
                    System.currentTimeMillis(),
                    true,
                    ReportType.Default,
                    "");
        } catch (Throwable e) {
            Logger2.error(TAG, "restartLogin fail " + e.getMessage());
        }
    }

    private void notifyVisibilityChanged(boolean visible) {
        if (loginUiCallback != null) {
            loginUiCallback.onLoginUiVisibleChanged(visible);
        }
    }

    @Override
    public void setLoginUiCallback(IYsdkLoginUiCallback ysdkLoginUiCallback) {
        loginUiCallback = ysdkLoginUiCallback;
    }

    @Override
    public void showLoading() {
        // Passes this object to the loading manager as its ActionCallback; onAction here does
        // nothing.
        LoadingManager.getInstance().showLoading(this);
    }

    @Override
    public void startLogin(Activity activity) {
        Logger2.debug(TAG, "startLogin");
        activityRef = new WeakReference(activity);
        // Auto login skips the dialog and goes straight to the presenter; otherwise, or with no
        // config at all, the dialog path is used.
        if (loginConfig != null && loginConfig.isAutoLogin()) {
            presenter.startLogin(activity);
        } else {
            restartLogin();
        }
    }

    @Override
    public void onAction() {
    }
}
