package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;

/**
 * The public face of the package-private PluginDownloadWorker.
 */
public class PluginDownloadManager implements IPluginDownloadApi {
    /**
     * Created eagerly when the class loads; the worker behind it is created on first use.
     */
    private static final PluginDownloadManager INSTANCE = new PluginDownloadManager();

    private PluginDownloadManager() {
    }

    public static PluginDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no download has been recorded in sp_download_plugin.
     */
    @Override
    public PluginFileInfo getDownloadedPluginInfo(Context context) {
        return PluginDownloadWorker.readDownloadedPluginInfo(context);
    }

    /** Starts (or finishes preloading) the download the plugin rule describes. */
    public void startDownload(Context context, PluginConfig config) {
        PluginDownloadWorker.getInstance().startDownload(context, config);
    }
}
