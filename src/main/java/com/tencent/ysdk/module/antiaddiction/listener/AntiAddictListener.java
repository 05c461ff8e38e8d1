package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Receives anti-addiction instructions: those given at login and those given while playing.
 */
public interface AntiAddictListener {
    /**
     * Gets the login-time instructions. Those arriving during play go to onTimeLimitNotify.
     */
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
