/*
 * Parses a login response: the top-level code and errmsg go into the inherited ret and msg, then
 * the "data" object supplies the nested status, pf, pfKey and optional tokenInfo. The fields are
 * filled in order and the first missing required key stops the parse, so fields after it keep
 * their defaults. For example, a missing "pf" leaves pf and pfKey null while dataRet and
 * dataErrMsg are already set.
 */
package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免登录接口响应类
 */
public class LoginResponse extends BaseResponse2 {

    public int dataRet;

    public String dataErrMsg;

    public JSONObject dataJson;

    public String pf;
    public String pfKey;
    /** The data object (pf, pfKey) and its optional tokenInfo object, for LoginResult2. */
    public JSONObject loginInfo;
    public JSONObject tokenInfo;

    public void parseJson(JsonWrapper json) {
        Logger2.debug("YSDK_FREE_LOGIN", "parseJson:" + (json != null ? json.toString() : ""));
        if (json != null) {
            try {
                ret = json.getInt("code");
                msg = json.optString("errmsg");
                dataJson = json.getJSONObject("data");
                loginInfo = dataJson;
                // optJSONObject returns null when tokenInfo is absent, so a missing tokenInfo does
                // not stop the parse.
                tokenInfo = dataJson.optJSONObject("tokenInfo");
                dataRet = dataJson.getInt("ret");
                dataErrMsg = dataJson.getString("errmsg");
                pf = dataJson.getString("pf");
                pfKey = dataJson.getString("pfKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // The text leaves out pf, pfKey and the token object.
        return "CloudGameFreeloginResponse{" +
                "dataRet=" + dataRet +
                ", dataErrMsg='" + dataErrMsg + '\'' +
                ", mDataJson=" + dataJson +
                ", ret=" + ret +
                ", flag=" + flag +
                ", msg='" + msg + '\'' +
                '}';
    }
}
