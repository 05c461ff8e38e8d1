/*
 * Decides whether a channel string is accepted by asking CgSdk.loginWith. Native-link errors,
 * missing-method errors and exceptions are logged through ErrorLog and count as rejected, so the
 * answer falls back to false.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import com.tencent.gamematrixsdk.CgSdk;

/**
 * @Title: AppChannelChecker
 * @Description: 真实调用字符串判断逻辑
 */
class AppChannelChecker implements StringFilter{


    @Override
    public boolean accept(@NonNull String channel) {
        boolean isSupportCgLogin = false;
        try {
            isSupportCgLogin = CgSdk.getInstance().loginWith(channel);
            Logger.info("YSDK_CG_LOGIN", "loginWith finish isSupportCgLogin= " + isSupportCgLogin);
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            ErrorLog.error("loginWith " + e.getMessage());
        }

        return isSupportCgLogin;
    }
}
