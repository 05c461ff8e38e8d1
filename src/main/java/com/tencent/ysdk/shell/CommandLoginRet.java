/*
 * Login result whose platform is fixed to 7 and whose command field is filled from a check
 * response's open key, next to the usual id, pf and channel data.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * desc : 命令登录回调数据结构体
 */
public class CommandLoginRet extends UserLoginRet {
    public String command = ""; //命令行

    public CommandLoginRet() {
        platform = 7;
    }

    /**
     * Copies the check response into the inherited fields; flag is set to 0 and platform to 7
     * whatever the response holds.
     */
    protected void fillFromLoginResponse(UserCheckResponse cgLoginRes) {
        ret = cgLoginRes.ret;
        flag = 0;
        msg = cgLoginRes.message;
        platform = 7;
        open_id = cgLoginRes.openId;
        command = cgLoginRes.openKey;
        pf = cgLoginRes.platform;
        pf_key = cgLoginRes.platformKey;
        setRegChannel(cgLoginRes.regChannel);
        setUserType(cgLoginRes.firstFlag);
    }
}
