/*
 * Holds the reply to a dynamic config pull: the raw wrapper and, when ret is 0, the sdk_conf
 * object found under data.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/** 动态拉取配置的回调信息 */
public class PullConfigResponse extends CloudRequestResponseBase {
    private JsonWrapper response;
    private JSONObject sdkConf;

    public JSONObject getSdkConf() {
        return sdkConf;
    }

    @Override
    public void onResponse(JsonWrapper response) {
        // Kept even on failure, so getResponse returns the raw reply either way.
        this.response = response;
        super.parseCommonFields(response);
        // ret is set by parseCommonFields, so this check must come after it.
        if (this.ret == 0) {
            parseSdkConf(response);
        } else {
            Logger2.warn("YSDK_RSP", "PullNewConfigResponse failed: " + response.toString());
        }
    }

    private void parseSdkConf(JsonWrapper response) {
        // Any missing level, data or sdk_conf inside it, leaves sdkConf null.
        if ((response == null) || (!response.has("data"))) {
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return;
        }
        if (!data.has("sdk_conf")) {
            return;
        }

        this.sdkConf = data.optJSONObject("sdk_conf");
    }

    public JsonWrapper getResponse() {
        return this.response;
    }
}
