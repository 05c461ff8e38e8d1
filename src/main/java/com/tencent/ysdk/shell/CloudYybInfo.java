package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * The app-store (yyb) identity a cloud session reports: guid and open id, with the JSON they were
 * read from.
 */
public class CloudYybInfo {
    /**
     * Fields start as "" and optString gives "" for missing keys, so the getters never return
     * null.
     */
    private String guid = "";
    private String openId = "";
    private String infoJson = "";

    /** Reads "guid" and "openid"; malformed text gives an info with empty fields. */
    public static CloudYybInfo fromJson(String json) {
        CloudYybInfo info = new CloudYybInfo();
        // Null input leaves infoJson as "".
        if (json == null) {
            return info;
        }
        // The raw text is kept even when it fails to parse.
        info.infoJson = json;
        try {
            JSONObject obj = new JSONObject(json);
            info.guid = obj.optString("guid");
            info.openId = obj.optString("openid");
        } catch (Exception e) {
            // After a parse failure, guid and openId stay "".
            Logger2.error("YSDK_CG_LOGIN", "parse yyb info fail " + e.getMessage());
        }
        return info;
    }

    public String getGuid() {
        return guid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getInfoJson() {
        return infoJson;
    }

    @Override
    public String toString() {
        return "CloudYybInfo{guid='" + guid + "', openId='" + openId + "'}";
    }
}
