package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Lazily created singleton that sends phone login calls to the "user_phone" module; calls log and
 * do nothing when it is absent.
 */
public class PhoneLoginManager {
    private static volatile PhoneLoginManager instance;
    private UserApi phoneImpl;

    private PhoneLoginManager() {
    }

    public static PhoneLoginManager getInstance() {
        if (instance == null) {
            synchronized (PhoneLoginManager.class) {
                if (instance == null) {
                    instance = new PhoneLoginManager();
                }
            }
        }
        return instance;
    }

    /** Only a successful lookup is cached. */
    private UserApi getImpl() {
        if (phoneImpl == null) {
            BaseModule module = ModuleManager.getInstance().getModule("user_phone");
            if (module instanceof UserApi) {
                phoneImpl = (UserApi) module;
            }
        }
        return phoneImpl;
    }

    public void setUserListener(UserListener userListener) {
        UserApi impl = getImpl();
        if (impl != null) {
            impl.addUserListener(userListener);
        } else {
            Logger2.error("YSDK.Phone", BooleanStringUtil.notLoadedMessage("setUserListener"));
        }
    }

    /** Never null: with no module it is a failure result (ret 1, flag 1005). */
    public UserLoginRet getLoginRecord() {
        UserApi impl = getImpl();
        if (impl != null) {
            return impl.getLoginRet();
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 1005;
        return ret;
    }

    public void login() {
        UserApi impl = getImpl();
        if (impl != null) {
            impl.startLogin();
        } else {
            Logger2.error("YSDK.Phone", BooleanStringUtil.notLoadedMessage("login"));
        }
    }

    public void loginWithLocalRecord(boolean isAutoLogin) {
        UserApi impl = getImpl();
        if (impl != null) {
            impl.setAutoLoginEnabled(isAutoLogin);
        } else {
            Logger2.error("YSDK.Phone", BooleanStringUtil.notLoadedMessage("loginWithLocalRecord"));
        }
    }

    public void logout() {
        UserApi impl = getImpl();
        if (impl != null) {
            impl.clearLogin();
        } else {
            Logger2.error("YSDK.Phone", BooleanStringUtil.notLoadedMessage("logout"));
        }
    }

    /** The user left the phone login UI: the module reports a cancelled login (flag 9001). */
    public void cancel() {
        UserApi impl = getImpl();
        if (impl instanceof VerifyUiListener) {
            ((VerifyUiListener) impl).onVerifyPhoneCancel();
        }
    }
}
