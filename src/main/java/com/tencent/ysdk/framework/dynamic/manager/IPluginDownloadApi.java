package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

/**
 * Plugin (hot update) download, as offered to the framework.
 */
public interface IPluginDownloadApi {
    /** The plugin downloaded so far, or null. */
    PluginFileInfo getDownloadedPluginInfo(Context context);
}
