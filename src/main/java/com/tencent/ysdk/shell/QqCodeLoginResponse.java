/*
 * Parses the server reply to a QQ code login and converts it into a LoginResult. parseResponse
 * sets ret, errorCode and msg for the failure shapes, or copies the login fields from the data
 * object. toLoginResult then stamps the receipt time in seconds and derives expiry times from it.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class QqCodeLoginResponse extends BaseResponse2 {

    private String openId;
    private String accessToken;
    private String refreshToken;
    private String payToken;
    private long expiresIn;

    /**
     * Copies ret, but the parsed msg is replaced by a fixed text chosen by whether ret is 0; flag
     * is always 0.
     */
    public LoginResult toLoginResult() {
        LoginResult result = new LoginResult();
        result.ret = this.ret;
        result.flag = 0;
        result.msg = result.ret == 0 ? "qq code login succ!" : "qq code login fail";
        long receiveTime = System.currentTimeMillis() / 1000;
        result.open_id = this.openId;
        result.accessToken = this.accessToken;
        result.create_timestamp = receiveTime;
        result.payToken = this.payToken;
        // Expiry is relative to local receipt time, e.g. now 1000 s plus expiresIn 7200 gives
        // an access token expiry of 8200.
        result.accessTokenExpire = receiveTime + this.expiresIn;
        // The pay token expiry is fixed at 518400 seconds (six days) after receipt, whatever the
        // server sends.
        result.payTokenExpire = receiveTime + 518400;
        return result;
    }

    /**
     * A null reply sets ret 1002 and errorCode 103105. A non-zero top-level code sets ret -1 with
     * that code as errorCode, and a zero code without a data object sets ret -1 and errorCode
     * 103106. Otherwise ret and errmsg come from inside data, so a zero top-level code can still
     * carry a non-zero ret.
     */
    @Override
    public void parseResponse(JsonWrapper response) {
        if (response == null) {
            this.ret = 1002;
            this.errorCode = 103105;
            this.msg = "qqCode login fail.result is empty";
            Logger2.error("YSDK_CG_LOGIN", "qqCodeLogin result is null");
            return;
        }
        int code = response.optInt("code");
        String errMsg = response.optString("errmsg");

        if (code != 0) {
            Logger2.error("YSDK_CG_LOGIN", "qq code login fail.code= " + code + " , msg= " + errMsg);
            this.ret = -1;
            this.errorCode = code;
            this.msg = "qq code login request fail.";
        } else {
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                this.ret = -1;
                this.errorCode = 103106;
                this.msg = "qq code login data empty";
                return;
            }
            this.ret = data.optInt("ret");
            this.msg = data.optString("errmsg");
            this.openId = data.optString("openID");
            this.accessToken = data.optString("accessToken");
            this.refreshToken = data.optString("refreshToken");
            this.payToken = data.optString("payToken");
            this.expiresIn = data.optLong("expiresIn");
        }
    }

    @Override
    public String toString() {
        return "CloudGameQQAuthLoginResponse{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", payToken='" + payToken + '\'' +
                ", expires=" + expiresIn +
                '}';
    }
}
