/*
 * Holds the guid and plugin version read from the "yyb_extra" object of a JSON payload. Null
 * input, a missing "yyb_extra" object or a parse exception all return the shared EMPTY instance,
 * whose guid is "" and whose version is 0.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class YybInfo {
    public static final YybInfo EMPTY = new YybInfo();
    private String guid = "";
    private int pluginVersion;

    public static YybInfo fromJson(JSONObject json) {
        if (json == null) {
            return EMPTY;
        }
        return parseFromJson(json);
    }

    public String getGuid() {
        return guid;
    }

    private static YybInfo parseFromJson(JSONObject jsonObject) {
        try {
            YybInfo yybInfo = new YybInfo();

            JSONObject yybObj = jsonObject.optJSONObject("yyb_extra");
            if (yybObj == null) {
                return EMPTY;
            }
            // optString and optInt return "" and 0 for missing keys, so an "yyb_extra" object with
            // missing keys still yields a new instance rather than EMPTY.
            yybInfo.guid = yybObj.optString("guid");
            yybObj.optString("deviceId");
            yybInfo.pluginVersion = yybObj.optInt("yybPluginVersion");
            return yybInfo;
        } catch (Exception e) {
            Logger2.error("YSDK", e.getMessage());
            return EMPTY;
        }
    }

    @Override
    public String toString() {
        return "YybInfo{" +
                "guid='" + guid + '\'' +
                ", yybPluginVersion=" + pluginVersion +
                '}';
    }


}
