package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Record stored under the mobileData key; parsing ignores the JSON. The openid is read from the
 * top level, as OpenIdBaseResponse does.
 */
public class MobileDataRecord extends BaseResponse2 {
    private String openId = "";

    public String getOpenId() {
        return openId;
    }

    @Override
    public void parseResponse(JsonWrapper json) {
        openId = json.optString("openid");
        parseData(json.optJSONObject(getDataKey()));
    }

    protected void parseData(JSONObject data) {}

    @NonNull
    protected String getDataKey() {
        return "mobileData";
    }
}
