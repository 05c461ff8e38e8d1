package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Lazily created singleton that sends WeChat login calls to the "user_wx" module, shaped like QQApi; calls
 * log and do nothing while the module is absent.
 */
public class WxLoginManager {
    private static volatile WxLoginManager instance;
    private UserApi impl;

    private WxLoginManager() {
    }

    public static WxLoginManager getInstance() {
        if (instance == null) {
            synchronized (WxLoginManager.class) {
                if (instance == null) {
                    instance = new WxLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only a successful lookup is cached; a failed one is retried on the next call.
     */
    private UserApi getImpl() {
        if (impl != null) {
            return impl;
        }
        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            BaseModule module = mgr.getModule("user_wx");
            if (module instanceof UserApi) {
                impl = (UserApi) module;
            }
        }
        return impl;
    }

    public void setUserListener(UserListener listener) {
        UserApi api = getImpl();
        if (api != null) {
            api.addUserListener(listener);
        } else {
            Logger2.error("YSDK_LOGIN_WX", "user_wx not loaded: setUserListener");
        }
    }

    public void setUserRelationListener(UserRelationListener listener) {
        UserApi api = getImpl();
        if (api != null) {
            api.addRelationListener(listener);
        } else {
            Logger2.error("YSDK_LOGIN_WX", "user_wx not loaded: queryUserInfo");
        }
    }

    public void login() {
        UserApi api = getImpl();
        if (api != null) {
            api.startLogin();
        } else {
            Logger2.error("YSDK_LOGIN_WX", "user_wx not loaded: login");
        }
    }

    public void logout() {
        UserApi api = getImpl();
        if (api != null) {
            api.clearLogin();
        } else {
            Logger2.error("YSDK_LOGIN_WX", "user_wx not loaded: logout");
        }
    }

    /**
     * Never returns null: with no module it returns a failure result (ret 1, flag 3100).
     */
    public UserLoginRet getLoginRecord() {
        UserApi api = getImpl();
        if (api != null) {
            return api.getLoginRet();
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        return ret;
    }

    public UserLoginRet getLaunchRecord() {
        UserApi api = getImpl();
        return api == null ? null : api.getLastLoginRet();
    }

    public void loginWithLocalRecord(boolean isAutoLogin) {
        UserApi api = getImpl();
        if (api != null) {
            api.setAutoLoginEnabled(isAutoLogin);
        } else {
            Logger2.error("YSDK_LOGIN_WX", "user_wx not loaded: loginWithLocalRecord");
        }
    }

    /** Logs in with the record a wake-up left. */
    public void loginWithRecord() {
        UserApi api = getImpl();
        if (api != null) {
            api.notifyLoginChange();
        } else {
            Logger2.error("YSDK_LOGIN_WX", "user_wx not loaded: loginWithRecord");
        }
    }

    public WakeupRet handleIntent(Intent intent) {
        UserApi api = getImpl();
        return api == null ? null : api.parseWakeup(intent);
    }

    /** Logs in with a token obtained elsewhere (a code or a stored WeChat token). */
    public void handleToken(WxToken token) {
        UserApi api = getImpl();
        if (api != null) {
            api.setLoginRet(token);
        } else {
            Logger2.error("YSDK_LOGIN_WX", "user_wx not loaded: handleToken");
        }
    }
}
