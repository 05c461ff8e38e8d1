package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * Login mode 5: the cloud host hands over a WeChat login. A refresh token is used as the stored
 * WeChat token, else the proxy code is exchanged like an authorization code. The result goes
 * through WxLoginManager, not through the callback.
 */
public class WxHandler implements ResultListener {
    @Override
    public void onResult(CGInfo cgInfo, LoginCallback callback) {
        // Only the two rejections below go to callback, and both use code 103104.
        if (!CGInfo.isValidInfo(cgInfo)) {
            callback.onLoginFailed(103104, "free login params invalid");
            return;
        }
        if (TextUtils.isEmpty(cgInfo.getRefreshToken()) && TextUtils.isEmpty(cgInfo.getProxyCode())) {
            callback.onLoginFailed(103104, "no wx code or refresh token");
            return;
        }
        WxToken wxToken = new WxToken();
        wxToken.ret = 0;
        wxToken.flag = 0;
        wxToken.create_timestamp = System.currentTimeMillis();
        wxToken.pf = "";
        wxToken.pf_key = "";
        // When both are present, the refresh token wins and the proxy code is ignored.
        if (!TextUtils.isEmpty(cgInfo.getRefreshToken())) {
            wxToken.refreshToken = cgInfo.getRefreshToken();
            // WeChat refresh tokens last 30 days.
            wxToken.refreshTokenExpire = System.currentTimeMillis() / 1000 + 30L * 24 * 60 * 60;
        } else {
            // Without a refresh token, the code is handed over for exchange and refreshTokenExpire
            // stays 0.
            wxToken.code = cgInfo.getProxyCode();
        }
        WxLoginManager.getInstance().handleToken(wxToken);
    }
}
