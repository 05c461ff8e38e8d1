/*
 * Parses the server reply for a QQ user registration and first-login check. After the base fields,
 * the detail fields are parsed on success, and also for error code 1200. For 1200,
 * "User_NotRegisterRealName" is logged; other errors log the raw JSON. toString appends the key
 * fields as &name=value pairs.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONObject;

/**
 * 手Q用户注册和首次登陆校验响应
 */
public class QQUserCheckResponse extends BaseResponse2 {
    public int firstLogin;
    public String regChannel = "";
    public String pf = "";
    public String pfKey = "";
    public String nickName = "";
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;

    /**
     * Fields are read in order, so a throw partway leaves earlier fields set and later ones at
     * their defaults. The nested login data stays null when absent, empty or the text "null".
     */
    private void parseJson(JsonWrapper json) {
        try {
            firstLogin = json.getInt("first");
            regChannel = json.getString("regChannel");
            pfKey = json.getString("pfKey");
            pf = json.getString("pf");
            nickName = json.getString("nick_name");
            if (json.has("judgeLoginData")) {
                String judgeLoginDataStr = json.getString("judgeLoginData");
                if (!TextUtils.isEmpty(judgeLoginDataStr)
                        && !"null".equalsIgnoreCase(judgeLoginDataStr)) {
                    judgeLoginData = new JSONObject(judgeLoginDataStr);
                }
            }
            if (json.has("visitorLoginData")) {
                // optString is used here, unlike the getString read of judgeLoginData above.
                String visitorLoginDataStr = json.optString("visitorLoginData");
                if (!TextUtils.isEmpty(visitorLoginDataStr) && !"null".equalsIgnoreCase(visitorLoginDataStr)) {
                    visitorLoginData = new JSONObject(visitorLoginDataStr);
                }
            }
            if (SdkContext.getInstance().isDebug()) {
                Logger2.debug("YSDK_RSP", "parseQQUserCheckSuccRespones: "
                        + json.toString());
            }
        } catch (Throwable e) {
            Logger2.error("QQUserCheckResponse parse json error");
        }
    }

    @Override
    public void parseResponse(JsonWrapper json) {
        super.parseBase(json);
        // retCode and errorCode are set by parseBase, so that call must come first.
        if (0 == retCode) {
            parseJson(json);
        } else {
            String eventMsg;
            if (1200 == errorCode) {
                parseJson(json);
                eventMsg = "User_NotRegisterRealName";
            } else {
                eventMsg = json.toString();
            }
            Logger2.info("YSDK_USER_QQ", eventMsg);
        }

    }

    @Override
    public String toString() {
        // Example output tail: "&first=1&regChannel=...&pf=...&pfKey=...&nick_name=...".
        String first = "&first=" + firstLogin;
        String reg = "&regChannel=" + regChannel;
        String ppf = "&pf=" + pf;
        String ppfkey = "&pfKey=" + pfKey;
        String nick_name = "&nick_name=" + nickName;
        return super.toString() + (first + reg + ppf + ppfkey + nick_name);
    }
}
