/*
 * Turns each JSON object of a config array into a YsdkConfig and adds it to CloudManager in array
 * order. Any exception, such as an element that is not an object, stops the loop and is logged as
 * a warning, and entries added before it stay added.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析sdk_config
 */
public class YsdkConfigResolver {

    public void resolve(@NonNull JSONArray ysdkConfig) {
        try {
            resolveArray(ysdkConfig);
        } catch (Exception e) {
            Logger.warn("YSDK.YSDKConfigResolver", "resolve fail " + e.getMessage());
        }
    }

    private void resolveItem(JSONObject configJson) {
        // A null item is skipped so the loop goes on to the next element.
        if (configJson == null) return;
        YsdkConfig config = YsdkConfig.fromJson(configJson);
        CloudManager.getInstance().addConfig(config);
    }

    private void resolveArray(JSONArray ysdkConfig) throws JSONException {
        if (ysdkConfig == null) {
            return;
        }
        for (int i = 0; i < ysdkConfig.length(); i++) {
            JSONObject configJson = ysdkConfig.getJSONObject(i);
            resolveItem(configJson);
        }
    }

}
