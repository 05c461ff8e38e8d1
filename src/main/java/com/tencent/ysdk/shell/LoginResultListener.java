package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Where the phone login rule check delivers the login it let through.
 */
public interface LoginResultListener {
    /** The login stands, with anti-addiction instructions to show. */
    void onAntiAddictResult(PhoneLoginRet ret, AntiAddictRet antiAddictRet);

    /**
     * Receives the phone login with no AntiAddictRet.
     */
    void onLoginResult(PhoneLoginRet ret);
}
