/*
 * Builds a login result for the free-login path, adding an access token string to the inherited
 * user login fields. createFrom turns a LoginResult2 into this type. A null input yields a failure
 * with ret -1 and flag 103104. Otherwise the open id, access token, pf values and platform are
 * copied across, and for the QQ platform three token entries are appended to the inherited token
 * list.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

public class FreeLoginResult  extends UserLoginRet {
    public String accessToken = "";

    public FreeLoginResult() {
        // Starts with platform 8; on a non-null input createFrom overwrites it with the source's
        // platform value.
        platform = 8;
    }

    @Override
    public String toString() {
        return "FreeLoginRet{" +
                "access_token='" + accessToken + '\'' +
                ", platform=" + platform +
                ", open_id='" + open_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", pf='" + pf + '\'' +
                ", pf_key='" + pf_key + '\'' +
                ", create_timestamp=" + create_timestamp +
                ", update_timestamp=" + update_timestamp +
                ", token=" + token +
                ", ret=" + ret +
                ", flag=" +flag+
                ", msg='" + msg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }

    public static FreeLoginResult createFrom(LoginResult2 loginResult) {
        FreeLoginResult result = new FreeLoginResult();
        if (loginResult == null) {
            result.ret = -1;
            result.flag = 103104;
        } else {
            result.ret = 0;
            result.flag = 0;
            result.open_id = loginResult.getOpenId();
            result.accessToken = loginResult.getAccessToken();
            result.pf = loginResult.getPf();
            result.pf_key = loginResult.getPfKey();
            result.msg = "free login succ!";
            result.platform = loginResult.getPlatform().val();
            // Only the QQ platform gets token entries: first the pay token from the cloud config
            // as type 2, then the access token twice, as type 6 and as type 2.
            if (result.platform == ePlatform.QQ.val()) {
                UserToken paytoken = new UserToken();
                paytoken.type = 2;
                paytoken.value = CloudConfig.getInstance().getPayToken();
                result.token.add(paytoken);
                UserToken vkey = new UserToken();
                vkey.type = 6;
                vkey.value = result.accessToken;
                result.token.add(vkey);
                UserToken skey = new UserToken();
                skey.type = 2;
                skey.value = result.accessToken;
                result.token.add(skey);
            }
        }
        return result;
    }
}
