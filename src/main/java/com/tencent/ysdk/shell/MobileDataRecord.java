package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Record stored under the mobileData key; parsing ignores the JSON.
 */
public class MobileDataRecord extends BaseDataRecord {
    @Override
    protected void parseData(JSONObject localJSONObject) {}

    @Override
    @NonNull
    protected String getDataKey() {
        return "mobileData";
    }
}
