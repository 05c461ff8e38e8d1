/*
 * Parses one rule object into a holder for a level, a version, a cloud channel switch and a set of
 * whitelisted function names. fromJson is the only way to fill the fields, and no setters exist,
 * so an instance cannot be changed once it is returned. DEFAULT_CONFIG is a plain instance with
 * level "all", version 0, the switch off and an empty whitelist.
 */
package com.tencent.ysdk.shell;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * One item of the hot-update "ysdk_rules": {"level": "openid" | "appid" | "all", "version": int,
 * "cloud_channel_switch": bool, "white_list": [function names, e.g. "h5pay"]}. CloudManager keeps
 * the newest per level.
 */
public class YsdkConfig {
    /**
     * Shared by all callers; since nothing outside can change its fields, it always keeps the
     * defaults.
     */
    public static final YsdkConfig DEFAULT_CONFIG = new YsdkConfig();

    private String configLevel = "all";
    private int version;
    private boolean cloudChannelSwitch;
    private final Set<String> whiteList = new HashSet<>();

    /** Missing fields keep the defaults of DEFAULT_CONFIG. */
    public static YsdkConfig fromJson(JSONObject json) {
        YsdkConfig config = new YsdkConfig();
        config.configLevel = json.optString("level", "all");
        // optInt and optBoolean give 0 and false when the key is missing or cannot be converted.
        config.version = json.optInt("version");
        config.cloudChannelSwitch = json.optBoolean("cloud_channel_switch");
        JSONArray list = json.optJSONArray("white_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // Entries go into a set, so a name listed twice is kept once.
                config.whiteList.add(list.optString(i));
            }
        }
        return config;
    }

    public String getConfigLevel() {
        return configLevel;
    }

    public int getVersion() {
        return version;
    }

    public boolean isCloudChannelSwitch() {
        return cloudChannelSwitch;
    }

    /**
     * The match is exact and case-sensitive; "H5pay" does not match "h5pay".
     */
    public boolean isWhiteListed(String function) {
        return whiteList.contains(function);
    }

    @Override
    public String toString() {
        return "YsdkConfig{level='" + configLevel + "', version=" + version
                + ", cloudChannelSwitch=" + cloudChannelSwitch + ", whiteList=" + whiteList + '}';
    }
}
