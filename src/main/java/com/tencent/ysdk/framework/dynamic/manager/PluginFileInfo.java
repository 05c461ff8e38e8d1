/*
 * Holds the metadata of one plugin APK and copies it to and from a SharedPreferences file under
 * fixed keys. PluginFileInfoBuilder fills the package-private fields, writeToSp stores them, and
 * readFromSp fills an instance back, treating an empty file path as no record. PluginManager reads
 * such a record and checks its host range and MD5 before it loads the file.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Record of a plugin APK on disk, kept in sp_download_plugin (downloaded) and sp_preload_plugin
 * (verified by a preload, to be loaded at the next start).
 */
public class PluginFileInfo {
    private static final String KEY_VERSION = "plugin_version";
    private static final String KEY_MAX_HOST = "max_host_version";
    private static final String KEY_MIN_HOST = "min_host_version";
    private static final String KEY_MD5 = "plugin_md5";
    private static final String KEY_PATH = "file_path";
    private static final String KEY_URL = "download_url";
    private static final String KEY_PRELOAD = "has_preload";

    /**
     * These fields are package-private so that PluginFileInfoBuilder, in the same package, can set
     * them; code outside the package only reads them through the getters.
     */
    int versionCode;
    int maxHostVersion;
    int minHostVersion;
    String pluginMd5 = "";
    String filePath = "";
    String downloadUrl = "";
    boolean hasPreload;

    public int getVersionCode() {
        return versionCode;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public String getPluginMd5() {
        return pluginMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isHasPreload() {
        return hasPreload;
    }

    /**
     * This is the only way to change hasPreload, because the builder offers no setter for it.
     */
    public void setPreload(boolean preload) {
        this.hasPreload = preload;
    }

    public void writeToSp(SharedPreferences sp) {
        // commit writes synchronously, so a read of the same preferences made right afterwards
        // sees every value.
        sp.edit()
                .putInt(KEY_VERSION, versionCode)
                .putInt(KEY_MAX_HOST, maxHostVersion)
                .putInt(KEY_MIN_HOST, minHostVersion)
                .putString(KEY_MD5, pluginMd5)
                .putString(KEY_PATH, filePath)
                .putString(KEY_URL, downloadUrl)
                .putBoolean(KEY_PRELOAD, hasPreload)
                .commit();
    }

    /** Fills this record from the preferences; null when nothing was stored there. */
    public PluginFileInfo readFromSp(SharedPreferences sp) {
        // The file path doubles as the presence marker: when it is empty, none of the other keys
        // is read and the fields keep their values.
        String path = sp.getString(KEY_PATH, "");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Missing keys fall back to 0, so a record stored without host bounds passes
        // isHostCompatible only when the host version is 0.
        versionCode = sp.getInt(KEY_VERSION, 0);
        maxHostVersion = sp.getInt(KEY_MAX_HOST, 0);
        minHostVersion = sp.getInt(KEY_MIN_HOST, 0);
        pluginMd5 = sp.getString(KEY_MD5, "");
        filePath = path;
        downloadUrl = sp.getString(KEY_URL, "");
        hasPreload = sp.getBoolean(KEY_PRELOAD, false);
        // Returning this lets a caller write new PluginFileInfo().readFromSp(sp) and test the
        // result for null.
        return this;
    }

    @Override
    public String toString() {
        return "PluginFileInfo{version=" + versionCode + ", host=[" + minHostVersion + "," + maxHostVersion
                + "], path=" + filePath + ", preload=" + hasPreload + "}";
    }
}
