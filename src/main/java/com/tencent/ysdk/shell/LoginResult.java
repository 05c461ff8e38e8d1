/*
 * A login result for platform 1 that adds access and pay tokens, with their expiry times, to
 * UserLoginRet. updateFrom copies a QQUserCheckResponse's fields, registration channel and
 * first-login flag into it. toString prints the base fields followed by the token fields.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * QQ登录相关返回
 */
public class LoginResult extends UserLoginRet {
    public String accessToken = "";
    public long accessTokenExpire = 0;
    public String payToken = "";
    public long payTokenExpire = 0;

    public LoginResult() {
        platform = 1;
    }

    protected void updateFrom(QQUserCheckResponse resp) {
        ret = resp.ret;
        flag = resp.flag;
        pf = resp.pf;
        pf_key = resp.pfKey;
        nick_name = resp.nickName;
        // regChannel:接入渠道（游戏注册的渠道），firstLogin 是否首次登录（游戏第一次登录或注册）
        setRegChannel(resp.regChannel);
        // The firstLogin value of the response is what becomes the user type.
        setUserType(resp.firstLogin);
    }

    @Override
    public String toString() {
        String rel = "";
        rel += "access_token : " + accessToken + "\n";
        rel += "access_token_expire : " + accessTokenExpire + "\n";
        rel += "pay_token :" + payToken + "\n";
        rel += "pay_token_expire" + payTokenExpire + "\n";
        rel += "regChannel" + getRegChannel() + "\n";

        return "QQUserLoginRet : \n" + super.toString() + rel;
    }

}
