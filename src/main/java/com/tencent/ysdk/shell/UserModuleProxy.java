package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Sends one platform's login calls to its user module, looked up by name, shaped like QQApi; calls
 * log and do nothing while the module is absent. GuestLoginHelper, WxLoginManager and
 * PhoneLoginManager are its singletons.
 */
class UserModuleProxy {
    private final String moduleName;
    private final String tag;
    private final int noModuleFlag;
    /**
     * Cached after the first successful lookup; a module swapped in later is not seen.
     */
    private UserApi impl;

    /** noModuleFlag: the flag getLoginRecord answers while the module is absent. */
    UserModuleProxy(String moduleName, String tag, int noModuleFlag) {
        this.moduleName = moduleName;
        this.tag = tag;
        this.noModuleFlag = noModuleFlag;
    }

    void notLoaded(String call) {
        Logger2.error(tag, moduleName + " not loaded: " + call);
    }

    /**
     * Only a successful lookup is cached; a failed one is retried on the next call.
     */
    UserApi getImpl() {
        if (impl != null) {
            return impl;
        }
        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            BaseModule module = mgr.getModule(moduleName);
            // A module under this name that is not a UserApi counts as absent.
            if (module instanceof UserApi) {
                impl = (UserApi) module;
            }
        }
        return impl;
    }

    public void setUserListener(UserListener listener) {
        UserApi api = getImpl();
        if (api != null) {
            api.setUserListener(listener);
        } else {
            notLoaded("setUserListener");
        }
    }

    public void setUserRelationListener(UserRelationListener listener) {
        UserApi api = getImpl();
        if (api != null) {
            // The listener is handed to queryUserInfo on the module rather than stored; the absent
            // case logs under that name.
            api.queryUserInfo(listener);
        } else {
            notLoaded("queryUserInfo");
        }
    }

    public void login() {
        UserApi api = getImpl();
        if (api != null) {
            api.startLogin();
        } else {
            notLoaded("login");
        }
    }

    public void logout() {
        UserApi api = getImpl();
        if (api != null) {
            api.clearLogin();
        } else {
            notLoaded("logout");
        }
    }

    /**
     * Never returns null: with no module it returns a failure result (ret 1, the proxy's flag).
     */
    public UserLoginRet getLoginRecord() {
        UserApi api = getImpl();
        if (api != null) {
            return api.getLoginRet();
        }
        UserLoginRet ret = new UserLoginRet();
        // ret 1 marks failure; the flag is the one this proxy was built with.
        ret.ret = 1;
        ret.flag = noModuleFlag;
        return ret;
    }

    public UserLoginRet getLaunchRecord() {
        UserApi api = getImpl();
        // Unlike getLoginRecord, this and handleIntent give null while the module is absent, so
        // callers must check.
        return api == null ? null : api.getLaunchRecord();
    }

    public void loginWithLocalRecord(boolean isAutoLogin) {
        UserApi api = getImpl();
        if (api != null) {
            api.loginWithLocalRecord(isAutoLogin);
        } else {
            notLoaded("loginWithLocalRecord");
        }
    }

    /** Logs in with the record a wake-up left. */
    public void loginWithRecord() {
        UserApi api = getImpl();
        if (api != null) {
            // Goes to loginWithLaunchRecord but logs as loginWithRecord.
            api.loginWithLaunchRecord();
        } else {
            notLoaded("loginWithRecord");
        }
    }

    public WakeupRet handleIntent(Intent intent) {
        UserApi api = getImpl();
        return api == null ? null : api.parseWakeup(intent);
    }
}
