/*
 * Parses a scan-login reply into six public string fields after BaseResponse2's common fields are
 * read. The fields are filled when ret is 0, and also when ret is nonzero but flag is 1200; any
 * other failure only logs the raw response and leaves them null.
 */
package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

public class WxScanLoginResponse extends BaseResponse2 {
    public String appId;
    public String openAppId;
    public String scope;
    public String nonceStr;
    public String timestamp;
    public String signature;

    @Override
    public void parseResponse(JsonWrapper param) {
        // Must run first, because ret and flag checked below are set by it.
        super.parseCommon(param);
        if (ret == 0) {
            parseScanLoginFields(param);
        } else {
            String log = param.toString();
            if (1200 == flag) {
                parseScanLoginFields(param);
                // For flag 1200 the warning logs a fixed label instead of the full response.
                log = "User_NotRegisterRealName";
            }
            Logger2.warn("YSDK_USER_WX", log);
        }
    }

    private void parseScanLoginFields(JSONObject jsonResp) {
        Logger2.debug("YSDK_USER_WX", "parseWXScanLoginResponse");

        // getString throws at the first missing key, so fields before it stay set and the rest
        // stay null; the error is logged, not rethrown.
        try {
            appId = jsonResp.getString("appid");
            openAppId = jsonResp.getString("openappid");
            scope = jsonResp.getString("scope");
            nonceStr = jsonResp.getString("noncestr");
            timestamp = jsonResp.getString("timestamp");
            signature = jsonResp.getString("signature");
        } catch (JSONException e) {
            Logger2.error("YSDK_USER_WX", "JSONException : " + jsonResp.toString());
            e.printStackTrace();
        }
    }

    public String toString() {
        return "WXUserScanForloginResponse{appid='" + this.appId + '\'' + ", openappid='" + this.openAppId + '\'' + ", scope='" + this.scope + '\'' + ", noncestr='" + this.nonceStr + '\'' + ", timestamp='" + this.timestamp + '\'' + ", signature='" + this.signature + '\'' + '}';
    }
}
