/*
 * Parses a phone login server reply into a PhoneLoginRet that holds an access token and a refresh
 * token. parseResponse first reads the common fields through parseBase, then either parses the
 * login fields or builds a fixed failure result. parseFields ends by calling buildLoginRet, which
 * copies those fields and turns relative expiry seconds into absolute ones. Callers read the
 * result through getLoginRet and the two optional JSON objects.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginResponse extends BaseResponse2 {

    private int accessTokenExpire;

    public JSONObject getJudgeLoginData() {
        return judgeLoginData;
    }

    public PhoneLoginRet getLoginRet() {
        // Null when parsing failed before buildLoginRet; in that case a new empty PhoneLoginRet is
        // returned on each call.
        if (this.loginRet != null) {
            return this.loginRet;
        }
        else {
            return new PhoneLoginRet();
        }
    }
    public String getPhone() {
        return this.phone;
    }
    private PhoneLoginRet loginRet;
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    private String phone;
    private JSONObject judgeLoginData;

    private int loginType;
    private void buildLoginRet() {
        this.loginRet = new PhoneLoginRet();
        this.loginRet.setLoginType(this.loginType);
        this.loginRet.ret = this.ret;
        this.loginRet.flag = this.flag;
        this.loginRet.open_id = this.openId;
        this.loginRet.msg = this.msg;
        this.loginRet.pf = this.pf;
        this.loginRet.pf_key = this.pfKey;
        UserToken token = new UserToken();
        token.type = 7;
        token.value = this.accessToken;
        // Expirations are absolute epoch seconds: with atk_expire 0 at curSec 1000, the access
        // token expires at 8200.
        long curSec = System.currentTimeMillis() / 1000;
        int expire = this.accessTokenExpire;
        // A zero or negative access-token lifetime falls back to 7200 seconds.
        if (expire <= 0) {
            expire = 7200;
        }

        token.expiration = expire + curSec;
        this.loginRet.token.add(token);
        UserToken refreshToken = new UserToken();
        refreshToken.type = 8;
        refreshToken.value = this.refreshToken;
        expire = this.rtkExpire;
        // Only exactly zero falls back to 2592000 seconds (30 days); a negative rtk_expire is kept
        // as is.
        if (expire == 0) {
            expire = 2592000;
        }

        refreshToken.expiration = expire + curSec;
        this.loginRet.token.add(refreshToken);
    }

    public PhoneLoginResponse(int loginType) {
        this.loginType = loginType;
    }
    private int errorCode;


    private String accessToken = "";
    private String refreshToken = "";
    private int rtkExpire = 0;
    private String openId = "";
    private String pfKey = "";
    private String pf = "";
    public int getErrorCode() {
        return this.errorCode;
    }
    private JSONObject visitorLoginData;
    public JSONObject getVisitorLoginData() {
        return this.visitorLoginData;
    }

    private void parseLoginResponse(JsonWrapper json) {
        try {
            // A malformed judgeLoginData or visitorLoginData string throws JSONException, which is
            // logged here. Fields set before it keep their values, but buildLoginRet is skipped
            // and loginRet stays null.
            parseFields(json);
        }
        catch (Exception e) {
            Logger2.log("YSDK_CG_LOGIN", "parseLoginResponse fail " + e.getMessage());
        }
    }

    private void parseFields(JsonWrapper json) throws JSONException {
        this.accessToken = json.optString("atk");
        this.accessTokenExpire = json.optInt("atk_expire");
        this.refreshToken = json.optString("rtk");
        this.openId = json.optString("openid");
        json.optInt("first");
        this.rtkExpire = json.optInt("rtk_expire");
        json.optString("regChannel");
        this.pfKey = json.optString("pfKey");
        this.pf = json.optString("pf");
        String judgeData = json.optString("judgeLoginData");
        if (!TextUtils.isEmpty(judgeData)) {
            // The value arrives as a JSON string and is parsed into an object here.
            this.judgeLoginData = new JSONObject(judgeData);
        }
        String visitorJudgeData = json.optString("visitorLoginData");
        if (!TextUtils.isEmpty(visitorJudgeData)) {
            this.visitorLoginData = new JSONObject(visitorJudgeData);
        }
        buildLoginRet();
    }

    @Override
    public void parseResponse(JsonWrapper json) {
        // parseBase fills the ret, flag and msg fields tested below.
        parseBase(json);
        if (this.ret != 0) {
            // A nonzero ret with flag 1200 still carries login fields, so they are parsed and
            // loginRet keeps that nonzero ret.
            if (this.flag == 1200) {
                parseLoginResponse(json);
            }
            else {
                this.loginRet = new PhoneLoginRet();
                // Any other failure yields a result with no tokens and ret 104008, keeping the
                // server's flag.
                this.loginRet.ret = 104008;
                this.loginRet.flag = this.flag;
                this.loginRet.msg = "phone verify login fail";
            }
            return;
        }

        parseLoginResponse(json);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
