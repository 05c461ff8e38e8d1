/*
 * Keeps a downloadable plugin APK current and preloaded. startDownload reads the last download
 * record from the sp_download_plugin preferences and clears stale version directories. It then
 * either preloads an already downloaded, compatible plugin or schedules a PluginDownloadTask after
 * a random delay. The task registers a listener on the shared Downloader; the listener matches
 * results by MD5 tag, records the new file info, preloads it through PluginManager and prunes
 * directories again.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfoBuilder;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.innerapi.DynamicInnerApi;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件下载管理器
 *
 */
class PluginDownloadWorker {

    /**
     * Created lazily in getInstance with double-checked locking; volatile makes the published
     * reference visible to other threads.
     */
    private static volatile PluginDownloadWorker instance;

    /**
     * 如果插件的版本又最新的，就不用更新了
     */
    private boolean isDownloaded(Context context, PluginConfig conf, PluginFileInfo localDownloadInfo) {
        // A missing record means nothing has been downloaded, so a download is needed.
        if (localDownloadInfo == null) {
            // 没有安装过
            return false;
        }

        // An incompatible host version range forces a new download even when the version number is
        // current.
        if (!isHostVersionCompatible(localDownloadInfo)) {
            return false;
        }

        // An equal or newer local version counts as downloaded. For example, local 12 with config
        // 12 or 11 returns true, while local 11 with config 12 returns false.
        return localDownloadInfo.getVersionCode() >= conf.getPluginVersion();
    }

    /**
     * Joins PluginManager's per-version apk directory with base.apk, so each plugin version gets
     * its own file.
     */
    private String getPluginApkPath(int versionCode) {
        String dirPath = PluginManager.makePluginDir(versionCode, "apk");
        return dirPath + File.separator + "base.apk";
    }

    /**
     * Deletes every entry in the plugin base directory whose name is neither loadedVer nor
     * downloadVer as decimal text. For example, with 5 and 7, directories 3 and 6 are removed and
     * 5 and 7 stay. A version of 0 protects only an entry named 0.
     */
    private void clearPlugins(int loadedVer, int downloadVer) {
        Logger.d("YSDK_PLUGIN", "clearPlugins start");
        String path = PluginManager.getPluginBaseDir(SdkContext.getInstance().getCurrentApplication());
        Logger.d("YSDK_PLUGIN", "clearPlugins: path=" + path);
        File file = new File(path);
        // A missing directory or a failed listing means there is nothing to clear.
        if (!file.exists()) {
            return;
        }
        File[] dirFiles = file.listFiles();
        if (dirFiles == null) {
            return;
        }

        for (File f : dirFiles) {
            String dirName = f.getName();
            Logger.d("YSDK_PLUGIN", "clearPlugins: dirName=" + dirName);
            if (!dirName.equals(String.valueOf(loadedVer))
                    && !dirName.equals(String.valueOf(downloadVer))) {
                Logger.d("YSDK_PLUGIN", "delete plugins: " + dirName);
                deleteRecursively(f);
            }
        }
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete does not
     * remove a non-empty directory.
     */
    private void deleteRecursively(File delFile) {
        if (!delFile.exists()) {
            return;
        }

        if (delFile.isFile()) {
            delFile.delete();
        } else {
            File[] files = delFile.listFiles();
            // If the listing fails, this directory and its contents are left in place.
            if (files == null) {
                return;
            }

            for (File file : files) {
                deleteRecursively(file);
            }
        }

        delFile.delete();
    }


    /**
     * Runnable posted by startDownload. It only starts the download; the outcome arrives through
     * PluginDownloadCallback.
     */
    class PluginDownloadTask implements Runnable {
        final PluginConfig config;

        /**
         * Passed to the downloader as the expected hash, and also the tag that the callback
         * compares results against.
         */
        final String md5;

        final Context context;

        final String url;

        final String path;

        PluginDownloadTask(PluginConfig conf, String md5, Context context, String url, String path) {
            this.config = conf;
            this.md5 = md5;
            this.context = context;
            this.url = url;
            this.path = path;
        }

        @Override
        public void run() {
            try {
                Logger.d("YSDK_PLUGIN", "run: start download");
                long startTime = System.currentTimeMillis();
                Map<String, String> reportMap = new HashMap<>();
                reportMap.put("plugin_ver", String.valueOf(config.getPluginVersion()));
                PluginStatReporter.report(true, "StartDownload", reportMap);
                Downloader downloader = Downloader.getInstance();
                // The listener is registered before download is called and removes itself when its
                // matching result arrives.
                downloader.addListener(new PluginDownloadCallback(PluginDownloadTask.this, startTime, downloader));

                // Any exception here, including a malformed URL, is only printed and not reported.
                downloader.download(new URL(url), path, md5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Because the Downloader is shared, this listener can receive results for other downloads;
         * the tag check filters them out.
         */
        class PluginDownloadCallback implements Downloader.DownloadListener {
            final PluginDownloadTask task;
            final long startTime;
            final Downloader downloader;

            PluginDownloadCallback(PluginDownloadTask task, long startTime, Downloader downloader) {
                this.task = task;
                this.startTime = startTime;
                this.downloader = downloader;
            }

            @Override
            public void onSuccess(Downloader.DownloadResult result) {
                // Results for another MD5 are ignored, and the listener stays registered.
                if (!result.tag.equals(task.md5)) {
                    return;
                }
                Logger.d("YSDK_PLUGIN", "onSuccess: " + result.tag);
                Map<String, String> reportMap = new HashMap<>();
                reportMap.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                reportMap.put("plugin_ver", String.valueOf(task.config.getPluginVersion()));
                PluginStatReporter.report(true, "DownloadSuccess", reportMap);
                // The new record is written to sp_download_plugin before preloading, so it
                // survives even if the preload fails and is seen by the next startDownload.
                PluginFileInfo pluginFileInfo = buildPluginFileInfo(task.context, task.config, result.filePath);
                // 下载成功，先进行预加载
                PluginDownloadWorker.this.preloadPlugin(task.context, pluginFileInfo);
                downloader.removeListener(this);
                // Pruning runs after the record is written, so the new version's directory counts
                // as downloaded and is kept.
                PluginDownloadWorker.this.clearUnusedPlugins(task.context);
            }

            @Override
            public void onError(Downloader.DownloadResult result) {
                if (!result.tag.equals(task.md5)) {
                    return;
                }
                Logger.d("YSDK_PLUGIN", "onErr: " + result.tag);
                Map<String, String> reportMap = new HashMap<>();
                reportMap.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                reportMap.put("plugin_ver", String.valueOf(task.config.getPluginVersion()));
                PluginStatReporter.report(false, "DownloadFailed", reportMap);
                downloader.removeListener(this);
            }
        }
    }

    /**
     * VersionChecker is given the stored maximum host version first, then the minimum.
     */
    private boolean isHostVersionCompatible(@NonNull PluginFileInfo pluginFileInfo) {
        return VersionChecker.isCompatible(pluginFileInfo.getMaxHostVersion(), pluginFileInfo.getMinHostVersion());
    }

    /**
     * Reports a preload success with result 0, error code 0 and the elapsed milliseconds.
     */
    private void reportLoadSuccess(long costTime) {
        Map<String, String> params = new HashMap<>();
        params.put("loadResult", String.valueOf(0));
        params.put("loadTime", String.valueOf(costTime));
        params.put("isPreload", String.valueOf(true));
        params.put("errorCode", String.valueOf(0));
        DynamicInnerApi.reportApiEventWithDeviceInfo("YSDK_PLUGIN_LOAD", 0, "loadSuccess", params);
    }

    /**
     * Keeps the currently loaded version and the recorded download version; a missing one is
     * passed as 0.
     */
    private void clearUnusedPlugins(Context context) {
        PluginFileInfo downloadedPluginInfo = readDownloadedPluginInfo(context);
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        clearPlugins((loadedPluginInfo == null) ? 0 : loadedPluginInfo.getPluginFileInfo().getVersionCode(), ((downloadedPluginInfo == null) ? 0 : downloadedPluginInfo.getVersionCode()));
    }

    /**
     * Skips when the same version is already loaded. On a successful load, the preload flag is set
     * and the info is written to both preference files, which is how startDownload later knows no
     * preload is needed. Nothing is written or reported on failure.
     */
    public void preloadPlugin(Context context, PluginFileInfo pluginFileInfo) {
        Logger.d("YSDK_PLUGIN", "load odex false");
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();

        if (loadedPluginInfo != null && pluginFileInfo.getVersionCode() == loadedPluginInfo.getPluginFileInfo().getVersionCode()) {
            Logger.d("YSDK_PLUGIN", "版本相同,不做预加载");
            return;
        }
        long startTime = System.currentTimeMillis();
        if (PluginManager.getInstance().loadPlugin(context, pluginFileInfo, true)) {
            Logger.d("YSDK_PLUGIN", "preLoadPlugin: success:" + pluginFileInfo.getVersionCode());
            // 预加载后设置flag为true
            pluginFileInfo.setPreload(true);
            pluginFileInfo.writeToSp(context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE));
            pluginFileInfo.writeToSp(context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE));
            reportLoadSuccess(System.currentTimeMillis() - startTime);
        }
    }

    /**
     * 检测是否下载了插件，没有就下载
     */
    public void startDownload(Context context, @NonNull PluginConfig conf) {
        String downloadUrl;
        String md5;
        PluginFileInfo localDownloadInfo = readDownloadedPluginInfo(context);
        if (localDownloadInfo != null) {
            Logger.d("YSDK_PLUGIN", "localDownloadInfo not null");
            // 本地可能一些插件已经无效，删除
            clearUnusedPlugins(context);
            // A current, compatible download is only preloaded if its record lacks the preload
            // flag; no download is started.
            if (isDownloaded(context, conf, localDownloadInfo)) {
                Logger.d("YSDK_PLUGIN", "plugin had downloaded " + localDownloadInfo.isHasPreload());
                if (!localDownloadInfo.isHasPreload()) {
                    // 已经下载过插件但未预加载，则进行预加载
                    preloadPlugin(context, localDownloadInfo);
                }
                return;
            }
        }
        // Reached when there is no record, or when the record is older or host-incompatible.
        downloadUrl = conf.getDownloadUrl();
        md5 = conf.getPluginMd5();
        Logger.d("YSDK_PLUGIN", "startDownload: downloadUrl" + downloadUrl);
        Logger.d("YSDK_PLUGIN", "startDownload: md5" + md5);
        String path = getPluginApkPath(conf.getPluginVersion());
        // The delay in seconds is drawn and logged before the enabled check, so it appears in the
        // log even when downloading is off.
        final int pluginPreloadRandomTime = RandomUtils.nextInt(0, conf.getRandomDelay());
        Logger.d("YSDK_PLUGIN", "startDownload: randomTime=" + pluginPreloadRandomTime);
        // With downloading disabled, stale directories may already have been cleared above, but
        // nothing is fetched.
        if (!conf.isDownloadEnabled()) {
            return;
        }

        PluginDownloadTask pluginDownloadRunnable = new PluginDownloadTask(conf, md5, context, downloadUrl, path);

        TaskExecutor.getInstance().postDelayedSeconds(pluginDownloadRunnable, pluginPreloadRandomTime);

    }

    /**
     * Builds the record from the config values plus the downloaded path and persists it to
     * sp_download_plugin before returning it.
     */
    private PluginFileInfo buildPluginFileInfo(Context context, PluginConfig pluginConfig, String downloadPath) {
        PluginFileInfo pluginFileInfo = new PluginFileInfoBuilder()
                .setMaxHostVersion(pluginConfig.getMaxHostVersion())
                .setMinHostVersion(pluginConfig.getMinHostVersion())
                .setPluginMd5(pluginConfig.getPluginMd5())
                .setFilePath(downloadPath)
                .setPluginVersion(pluginConfig.getPluginVersion())
                .setDownloadUrl(pluginConfig.getDownloadUrl())
                .build();
        pluginFileInfo.writeToSp(context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE));
        return pluginFileInfo;
    }

    /**
     * Returns whatever readFromSp yields; callers treat null as no download record.
     */
    public static PluginFileInfo readDownloadedPluginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        return new PluginFileInfo().readFromSp(sp);
    }

    public static PluginDownloadWorker getInstance() {
        if (instance == null) {
            synchronized (PluginDownloadWorker.class) {
                if (instance == null) {
                    instance = new PluginDownloadWorker();
                }
            }
        }
        return instance;
    }

    private PluginDownloadWorker() {

    }
}
