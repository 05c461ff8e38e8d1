package com.tencent.ysdk.shell;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;

/**
 * The cloud-game environment: the launch info (CGInfo) the game was started with, and the
 * free-login user module ("user_free_login") that logs in with it. Outside a cloud game the info
 * is the invalid default and isCloudEnv() is false.
 */
public class CloudConfig implements IFreeLoginUserApi {
    /**
     * volatile is needed by the double-checked locking in getInstance.
     */
    private static volatile CloudConfig instance;
    /**
     * setCgInfo ignores null, so this only ever changes to another non-null info.
     */
    private volatile CGInfo cgInfo = CGInfo.getInstance();
    private UserApi impl;

    private CloudConfig() {
    }

    public static CloudConfig getInstance() {
        if (instance == null) {
            synchronized (CloudConfig.class) {
                if (instance == null) {
                    instance = new CloudConfig();
                }
            }
        }
        return instance;
    }

    /** Only a successful lookup is cached. */
    private UserApi getImpl() {
        // Until the module is loaded, each call asks ModuleManager again, so a module loaded later
        // is still found.
        if (impl == null) {
            BaseModule module = ModuleManager.getInstance().getModule("user_free_login");
            if (module instanceof UserApi) {
                impl = (UserApi) module;
            }
        }
        return impl;
    }

    public void setCgInfo(CGInfo info) {
        if (info != null) {
            Logger2.info("YSDK_CG_LOGIN", "setCgInfo " + info);
            this.cgInfo = info;
        }
    }

    public CGInfo getCgInfo() {
        return cgInfo;
    }

    public CGInfo getCloudGameInfo() {
        return cgInfo;
    }

    public boolean isCloudEnv() {
        return CGInfo.isValidInfo(cgInfo);
    }

    /** A cloud launch that carries a host account to log in with. */
    public boolean isCloudLaunchInfoValid() {
        // Both the host app id and the host user id must be non-empty.
        return isCloudEnv() && !TextUtils.isEmpty(cgInfo.getHostAppid())
                && !TextUtils.isEmpty(cgInfo.getHostUserId());
    }

    public String getPayToken() {
        return cgInfo.getPayToken();
    }

    public String getCloudChannelId() {
        return cgInfo.getYybIdentityInfo().getChannelId();
    }

    public String getCloudBizId() {
        return cgInfo.getYybIdentityInfo().getBizId();
    }

    /** Login platform bits the cloud allows (4 QQ, 8 WX, 0x10 phone); 0 means not set. */
    public int getSupportLoginPlatforms() {
        // Outside a cloud env this is 0 even if the info carries a channel.
        return isCloudEnv() ? cgInfo.getLoginChannel() : 0;
    }

    public boolean canUseH5Pay() {
        // Both the cloud env and the "h5pay" capability are required.
        return isCloudEnv() && CloudManager.getInstance().isSupported("h5pay");
    }

    public boolean hasSandboxLoginInfo(int platform) {
        // Platforms are compared by val(), and only when the launch carries a host account.
        return isCloudLaunchInfoValid() && cgInfo.getPlatform().val() == platform;
    }

    public void setUserListener(UserListener listener) {
        UserApi api = getImpl();
        if (api != null) {
            api.setUserListener(listener);
        }
    }

    /** True when the cloud login holds the current record (cloud env and a successful login). */
    public boolean userCloudLoginRecord() {
        if (!isCloudEnv() || getImpl() == null) {
            return false;
        }
        UserLoginRet ret = getImpl().getLoginRet();
        // Only ret 0 counts as a held login.
        return ret != null && ret.ret == 0;
    }

    /** Never null: without a record a failure result (ret 1, flag 3100) is returned. */
    public UserLoginRet getLoginRecord() {
        UserApi api = getImpl();
        UserLoginRet ret = api == null ? null : api.getLoginRet();
        if (ret == null) {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "no cloud login record";
        }
        return ret;
    }

    public UserLoginRet getUserInfo() {
        return getLoginRecord();
    }

    public void setupCGLoginInfo() {
        Logger2.info("YSDK_CG_LOGIN", "setupCGLoginInfo " + cgInfo);
        // Called only to look up and cache the module; the result is not used here.
        getImpl();
    }

    public void loginWithRecord() {
        UserApi api = getImpl();
        if (api != null) {
            api.refreshLogin();
        }
    }

    public void loginWithLocalRecord(boolean isAutoLogin) {
        UserApi api = getImpl();
        if (api != null) {
            // The local-record mode is set before startLogin runs.
            api.loginWithLocalRecord(isAutoLogin);
            api.startLogin();
        }
    }

    public void loginInSandbox(ePlatform platform) {
        // The platform is only logged; startLogin is not given it.
        Logger2.info("YSDK_CG_LOGIN", "loginInSandbox " + platform);
        UserApi api = getImpl();
        if (api != null) {
            api.startLogin();
        }
    }

    /**
     * In a cloud game, a login for the platform the cloud launched with goes through the free
     * login instead; true when it was taken over.
     */
    public boolean interceptLogin(ePlatform platform) {
        // If the platform differs from the launch platform, or there is no host account, the
        // caller logs in normally.
        if (!hasSandboxLoginInfo(platform.val())) {
            return false;
        }
        // True is returned even when the free-login module is not loaded; loginInSandbox then does
        // nothing.
        loginInSandbox(platform);
        return true;
    }

    public void logout() {
        UserApi api = getImpl();
        if (api != null) {
            api.clearLogin();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        UserApi api = getImpl();
        // False when the module is not loaded, so the caller handles the result itself.
        return api != null && api.onActivityResult(requestCode, resultCode, data);
    }
}
