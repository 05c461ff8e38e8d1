/*
 * Parses a login verification response into public token, identity and channel fields.
 * parseResponse first reads the common fields through the base class. When ret is 0, or when flag
 * is 1200, the detailed fields are parsed; the 1200 case is also logged as an error with a fixed
 * label. toString appends the parsed fields as ampersand-separated pairs after the base string.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONObject;

public class WxVerifyResponse extends BaseResponse2 {

    public String accessToken = ""; //登录分配的token
    public int expiresIn;
    public String refreshToken = ""; //用于刷新accessToken
    public String openId = ""; //用户身份id
    public int firstLogin; //是否是第一次登录
    /**
     * Stays null unless the response carries a non-empty value other than the text null.
     */
    public JSONObject judgeLoginData; //预判断登录信息
    public String regChannel = ""; //注册渠道
    public String pfKey = "";
    public String pf = "";
    /**
     * -1 means the response had no checkTokenFlag key.
     */
    public int checkTokenFlag = -1;
    public JSONObject visitorLoginData;

    public String nickName = "";

    @Override
    public void parseResponse(JsonWrapper response) {
        super.parseCommonFields(response);
        // Requires the JsonWrapper passed in to be a JSONObject, since it is cast before parsing.
        if (ret == 0) {
            parseFirstLoginResponse((JSONObject) response);
        } else {
            String parseError = response.toString();
            // Flag 1200 still fills the fields, and the logged message becomes the fixed label
            // instead of the raw JSON.
            if (1200 == flag) {
                //未实名状态
                parseFirstLoginResponse((JSONObject) response);
                parseError = "User_NotRegisterRealName";
            }
            Logger2.e("YSDK_USER_WX", parseError);
        }
    }

    private void parseFirstLoginResponse(JSONObject response) {
        Logger2.i("YSDK_USER_WX", "parseWXFirstLoginResponse");
        // Required keys are read with getString and getInt, so the first missing key throws;
        // fields read before it stay set and later ones keep their defaults.
        try {
            accessToken = response.getString("atk");
            expiresIn = response.getInt("atk_expire");
            firstLogin = response.getInt("first");
            openId = response.getString("openid");
            refreshToken = response.getString("rtk");
            regChannel = response.getString("regChannel");
            pfKey = response.getString("pfKey");
            pf = response.getString("pf");
            nickName = response.getString("nick_name");

            if (response.has("checkTokenFlag")) {
                checkTokenFlag = response.getInt("checkTokenFlag");
            } else {
                checkTokenFlag = -1;
            }

            if (response.has("judgeLoginData")) {
                String judgeLoginDataStr = response.getString("judgeLoginData");
                // The nested data arrives as a string and is parsed a second time; an empty string
                // or the text null in any letter case leaves the field null.
                if (!TextUtils.isEmpty(judgeLoginDataStr) && !"null".equalsIgnoreCase(judgeLoginDataStr)) {
                    judgeLoginData = new JSONObject(judgeLoginDataStr);
                }
            }

            if (response.has("visitorLoginData")) {
                // Uses optString, unlike judgeLoginData, but applies the same empty and null-text
                // checks.
                String visitorLoginDataStr = response.optString("visitorLoginData");
                if (!TextUtils.isEmpty(visitorLoginDataStr) && !"null".equalsIgnoreCase(visitorLoginDataStr)) {
                    visitorLoginData = new JSONObject(visitorLoginDataStr);
                }
            }

            // The full response is logged only when debug logging is enabled.
            if (SdkContext.getInstance().isDebugLogEnabled()) {
                Logger2.i("YSDK_RSP", "parseQQUserCheckSuccRespones: " + response.toString());
            }

            Logger2.i("YSDK_USER_WX", "checkTokenFlag : " + checkTokenFlag);
        } catch (Throwable e) {
            Logger2.w("YSDK_USER_WX", "JSONException : " + response.toString());
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        String accessTokenOutput = "&accessToken=" + accessToken;
        String expiresInOutput = "&expired=" + expiresIn;
        String refreshTokenOutput = "&refreshToken=" + refreshToken;
        String openidOutput = "&openid=" + openId;
        String firstLoginOutput = "&first=" + firstLogin;

        String regChannelOutput = "&regChannel=" + regChannel;
        String pfKeyOutput = "&pfKey=" + pfKey;
        String pfOutput = "&pf=" + pf;
        String nickNameOutput = "&nickname=" + this.nickName;
        String checkTokenFlagOutput = "&checkTokenFlag=" + this.checkTokenFlag;
        // Pairs follow the base string in this order: accessToken, expired, refreshToken, openid,
        // first, regChannel, pfKey, pf, nickname, checkTokenFlag; the two nested JSON objects are
        // left out.
        String ret = super.toString();
        ret += "WXFirstLoginResponse json: " + accessTokenOutput + expiresInOutput + refreshTokenOutput + openidOutput +
                firstLoginOutput + regChannelOutput + pfKeyOutput + pfOutput + nickNameOutput + checkTokenFlagOutput;
        return ret;
    }
}
