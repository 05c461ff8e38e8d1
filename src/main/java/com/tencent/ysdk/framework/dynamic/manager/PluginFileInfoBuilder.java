/*
 * Builds a PluginFileInfo by setting its fields through chained calls and turns null strings into
 * empty ones; hasPreload stays false until setPreload is called.
 */
package com.tencent.ysdk.framework.dynamic.manager;

public class PluginFileInfoBuilder {
    private final PluginFileInfo info = new PluginFileInfo();

    public PluginFileInfoBuilder setMaxHostVersion(int version) {
        info.maxHostVersion = version;
        return this;
    }

    public PluginFileInfoBuilder setMinHostVersion(int version) {
        info.minHostVersion = version;
        return this;
    }

    public PluginFileInfoBuilder setPluginMd5(String md5) {
        // Turning null into "" keeps PluginManager's getPluginMd5().equalsIgnoreCase(...) from
        // throwing. An empty MD5 never equals a 32-digit hex digest, so such a file is rejected.
        info.pluginMd5 = md5 == null ? "" : md5;
        return this;
    }

    public PluginFileInfoBuilder setFilePath(String path) {
        info.filePath = path == null ? "" : path;
        return this;
    }

    public PluginFileInfoBuilder setPluginVersion(int version) {
        info.versionCode = version;
        return this;
    }

    public PluginFileInfoBuilder setDownloadUrl(String url) {
        info.downloadUrl = url == null ? "" : url;
        return this;
    }

    /**
     * Each call returns the same instance, so setters called after build still change the record
     * that was already returned.
     */
    public PluginFileInfo build() {
        return info;
    }
}
