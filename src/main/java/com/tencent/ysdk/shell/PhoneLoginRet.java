package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

/**
 * Phone login result: token type 7 is the access token (atk), type 8 the refresh token (rtk);
 * expirations are in seconds.
 */
public class PhoneLoginRet extends UserLoginRet {
    public boolean hasAddictInstructions = false;
    private String loginTypeStr = "";

    public PhoneLoginRet() {
        platform = ePlatform.Phone.val();
    }

    /** The reported login type: "9" one-click, "10" SMS code, "11" cloud one-click. */
    public String getLoginTypeStr() {
        return loginTypeStr;
    }

    public void setLoginTypeStr(String loginTypeStr) {
        this.loginTypeStr = loginTypeStr == null ? "" : loginTypeStr;
    }

    public long getAccessTokenExpire() {
        return getExpiration(7);
    }

    public long getRefreshTokenExpire() {
        return getExpiration(8);
    }

    /** True without an access token, or once the refresh token's expiration has passed. */
    public boolean isExpired() {
        if (TextUtils.isEmpty(getAccessToken())) {
            return true;
        }
        long refreshExpire = getRefreshTokenExpire();
        return refreshExpire > 0 && refreshExpire < System.currentTimeMillis() / 1000;
    }

    private long getExpiration(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t.expiration;
            }
        }
        return 0;
    }
}
