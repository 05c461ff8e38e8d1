package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * The app-store identity a cloud game was launched with, read from the "yyb_identity" object of
 * the launch data: the channel and the business id of the cloud session.
 */
public class YybIdentityInfo {
    /**
     * Returned when the identity object is missing. No setter exists and fromJson fills only new
     * instances, so DEFAULT never changes.
     */
    public static final YybIdentityInfo DEFAULT = new YybIdentityInfo();
    private String channelId = "";
    private String bizId = "";

    public static YybIdentityInfo fromJson(JSONObject json) {
        // A null json, or a missing or non-object "yyb_identity", gives DEFAULT and never null.
        JSONObject obj = json == null ? null : json.optJSONObject("yyb_identity");
        if (obj == null) {
            return DEFAULT;
        }
        YybIdentityInfo info = new YybIdentityInfo();
        // Missing keys read as "".
        info.channelId = obj.optString("channel_id");
        info.bizId = obj.optString("biz_id");
        return info;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getBizId() {
        return bizId;
    }

    @Override
    public String toString() {
        return "YybIdentityInfo{channelId='" + channelId + "', bizId='" + bizId + "'}";
    }
}
