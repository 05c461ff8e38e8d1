/*
 * Base for responses that carry an openid at the top level and a payload under a key chosen by the
 * subclass.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import org.json.JSONObject;

abstract public class OpenIdBaseResponse extends BaseResponse {
    private String openId;

    public String getOpenId() {
        return openId;
    }

    protected abstract void parseData(JSONObject jsonData);

    @NonNull
    protected abstract String getDataKey();

    @Override
    protected void parseJson(JSONObject jsonRoot) {
        if (jsonRoot == null) {
            return;
        }
        // optJSONObject returns null when the key is missing or not an object, so parseData must
        // accept null.
        JSONObject data = jsonRoot.optJSONObject(getDataKey());
        parseData(data);
    }

    @Override
    public void onResponse(JsonWrapper response) {
        super.onResponse(response);
        // Read only after the base class has handled the response.
        this.openId = response.optString("openid");
    }
}
