package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * One item of the hot-update "plugin_rules": {"plugin_version", "download_url", "md5",
 * "min_host_version", "max_host_version", "random_delay" (seconds, spreads the downloads),
 * "download_switch" (0 = don't download)}.
 */
public class PluginConfig {
    private int pluginVersion;
    private String downloadUrl = "";
    private String pluginMd5 = "";
    private int minHostVersion;
    private int maxHostVersion;
    private int randomDelay;
    private boolean downloadEnabled;

    public static PluginConfig fromJson(JSONObject json) {
        PluginConfig config = new PluginConfig();
        // optInt yields 0 for a missing key, so a rule without plugin_version fails isValid.
        config.pluginVersion = json.optInt("plugin_version");
        // A missing string becomes "" through optString, which isValid rejects for the url and
        // md5.
        config.downloadUrl = json.optString("download_url");
        config.pluginMd5 = json.optString("md5");
        config.minHostVersion = json.optInt("min_host_version");
        config.maxHostVersion = json.optInt("max_host_version");
        config.randomDelay = json.optInt("random_delay");
        // A missing download_switch means enabled; only an explicit 0 turns downloading off.
        config.downloadEnabled = json.optInt("download_switch", 1) != 0;
        return config;
    }

    /** A rule this host can use: a download address and its host range includes this host. */
    public boolean isValid() {
        // isCompatible takes the maximum first. downloadEnabled is not part of this check.
        return pluginVersion > 0 && !StringUtils.isEmpty(downloadUrl) && !StringUtils.isEmpty(pluginMd5)
                && VersionChecker.isCompatible(maxHostVersion, minHostVersion);
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPluginMd5() {
        return pluginMd5;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public int getRandomDelay() {
        return randomDelay;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }
}
