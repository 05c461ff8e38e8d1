package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析sdk_config
 */
public class YsdkConfigResolver {

    /**
     * Any exception stops the loop, but configs already added to CloudManager stay added.
     */
    public void resolve(@NonNull JSONArray ysdk_config) {
        try {
            resolveArray(ysdk_config);
        } catch (Exception e) {
            Logger.warn("YSDK.YSDKConfigResolver", "resolve fail " + e.getMessage());
        }
    }

    private void resolveItem(JSONObject obj) {
        if (obj == null) return;
        YsdkConfig config = YsdkConfig.fromJson(obj);
        CloudManager.getInstance().addConfig(config);
    }

    private void resolveArray(JSONArray ysdk_config) throws JSONException {
        if (ysdk_config == null) {
            return;
        }
        for (int i = 0; i < ysdk_config.length(); i++) {
            // An element that is not a JSON object throws and ends the whole resolve.
            JSONObject obj = ysdk_config.getJSONObject(i);
            resolveItem(obj);
        }
    }

}
