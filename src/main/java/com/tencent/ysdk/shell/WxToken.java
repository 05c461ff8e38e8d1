package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * A WeChat login as the WX module keeps it: the authorization code (before the exchange) and the
 * tokens with their expiries in seconds.
 */
public class WxToken extends UserLoginRet {
    /** WeChat refresh tokens last 30 days. */
    private static final long REFRESH_TOKEN_LIFETIME = 30L * 24 * 60 * 60;

    /**
     * Fields default to "" and 0, so an empty token, such as the one queryLatestToken returns when
     * no row exists, holds no nulls.
     */
    public String code = "";
    public String accessToken = "";
    public long accessTokenExpire = 0;
    public String refreshToken = "";
    public long refreshTokenExpire = 0;

    public WxToken() {
        // platform is always 2 for this type, and updateFromResponse sets it again.
        platform = 2;
    }

    /**
     * Takes the tokens and account data of a successful verify or ticket answer.
     */
    public void updateFromResponse(WxVerifyResponse response) {
        // Expiries are in seconds. With now = 1,000,000 and expiresIn = 7200, accessTokenExpire
        // becomes 1,007,200.
        long now = System.currentTimeMillis() / 1000;
        ret = response.ret;
        flag = 0;
        msg = response.msg;
        platform = 2;
        // Empty fields in the answer keep the stored open_id and tokens. An answer without a
        // refresh token therefore keeps the old one and its expiry.
        if (!StringUtils.isEmpty(response.openId)) {
            open_id = response.openId;
        }
        if (!StringUtils.isEmpty(response.accessToken)) {
            accessToken = response.accessToken;
            accessTokenExpire = now + response.expiresIn;
        }
        if (!StringUtils.isEmpty(response.refreshToken)) {
            refreshToken = response.refreshToken;
            refreshTokenExpire = now + REFRESH_TOKEN_LIFETIME;
        }
        // pf, pf_key and nick_name are overwritten even when the answer leaves them empty.
        pf = response.pf;
        pf_key = response.pfKey;
        nick_name = response.nickName;
        setRegChannel(response.regChannel);
        setUserType(response.firstLogin);
        // create_timestamp is set only while it is still 0, but update_timestamp is set on every
        // answer.
        if (create_timestamp == 0) {
            create_timestamp = now;
        }
        update_timestamp = now;
    }

    @Override
    public String toString() {
        return "WxToken : \n" + super.toString() + "access_token_expire : " + accessTokenExpire
                + "\nrefresh_token_expire : " + refreshTokenExpire + "\ncode : " + code + "\n";
    }
}
