/*
 * Singleton QQ login facade that forwards each call to the UserApi module registered as "user_qq"
 * in ModuleManager. The module is found lazily and cached on first success, and the lookup is
 * retried on every call until it appears. Most methods log a not-loaded message and return null,
 * false or nothing when the module is absent. getLoginRecord instead returns a UserLoginRet with
 * ret 1 and flag QQ_NotSupportApi.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

@YSDKSupportVersion("1.0.0")
public class QQApi {
    private static volatile QQApi instance;
    private UserApi qqImpl;

    /**
     * Returns null when the module is absent.
     */
    public WakeupRet handleIntent(Intent intent) {
        UserApi impl = getImpl();

        if (impl != null) {
            return impl.parseWakeup(intent);
        }

        Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("handleIntent"));
        return null;
    }


    public static QQApi getInstance() {
        if (instance == null) {
            synchronized (QQApi.class) {
                if (instance == null) {
                    instance = new QQApi();
                }
            }
        }
        return instance;
    }

    public void setUserListener(UserListener userListener) {
        Logger2.debug("YSDK.QQApi", "setUserListener");
        UserApi impl = getImpl();
        if (impl != null) {
            impl.setUserListener(userListener);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("setUserListener"));
        }
    }

    /**
     * Forwards to queryUserInfo, so passing a listener starts a user info query.
     */
    public void setUserRelationListener(UserRelationListener listener) {
        UserApi impl = getImpl();
        if (impl != null) {
            impl.queryUserInfo(listener);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("queryUserInfo"));
        }
    }

    public void loginWithCloudRecord(LoginResult loginResult) {
        UserApi impl = getImpl();
        Logger2.debug("YSDK_CG_LOGIN", "loginWithCloudRecord " + impl.toString());
        impl.setLoginRet(loginResult);
    }

    public void loginWithLocalRecord(boolean isAutoLogin) {
        UserApi impl = getImpl();
        if (impl != null) {
            Logger2.debug(" YSDK_LOGIN_QQ", "local login");
            impl.loginWithLocalRecord(isAutoLogin);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("loginWithLocalRecord"));
        }
    }

    /** Logs in with the record a QQ launch left. */
    public void loginWithRecord() {
        UserApi impl = getImpl();
        if (impl != null) {
            impl.loginWithLaunchRecord();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("loginWithRecord"));
        }
    }

    /**
     * Returns false when the module is absent, reporting the result as not handled.
     */
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        UserApi impl = getImpl();
        if (impl != null) {
            return impl.onActivityResult(requestCode, resultCode, data);
        }
        Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("onActivityResult"));
        return false;
    }

    private QQApi() {

    }

    /**
     * A module of another type under "user_qq" leaves the cache null.
     */
    private UserApi getImpl() {
        if (qqImpl != null) {
            return this.qqImpl;
        }
        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            BaseModule module = mgr.getModule("user_qq");
            Logger2.debug("YSDK.QQApi", "user_qq");
            if (module instanceof UserApi) {
                this.qqImpl = (UserApi) module;
            }
        }
        return this.qqImpl;
    }

    public UserLoginRet getLaunchRecord() {
        UserApi impl = getImpl();
        if (impl != null) {
            return impl.getLaunchRecord();
        }
        Logger2.debug(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("getLaunchRecord"));
        return null;
    }


    /**
     * The fallback object is never null, but a loaded module's getLoginRet result is returned as
     * is.
     */
    public UserLoginRet getLoginRecord() {
        UserApi impl = getImpl();
        UserLoginRet ret = null;
        if (impl != null) {
            ret = impl.getLoginRet();
        } else {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = eFlag.QQ_NotSupportApi;
        }
        return ret;
    }


    /**
     * Returns null unless the module's user data is a Tencent instance.
     */
    public Tencent getQQApi() {
        UserApi impl = getImpl();
        Object result = null;
        if (impl != null) {
            result = impl.getUserData();
        } else {
            Logger2.debug(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("getQQApi"));
        }
        if (result instanceof Tencent) {
            return (Tencent) result;
        }
        return null;
    }


    public void login() {
        UserApi impl = getImpl();
        if (impl != null) {
            Logger2.debug(" YSDK_LOGIN_QQ", "login");
            impl.startLogin();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("login"));
        }
    }


    public void logout() {
        UserApi impl = getImpl();
        if (impl != null) {
            impl.clearLogin();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", BooleanStringUtil.notLoadedMessage("logout"));
        }
    }


}
