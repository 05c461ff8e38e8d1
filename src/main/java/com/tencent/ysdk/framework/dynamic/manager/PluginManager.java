/*
 * Checks and loads plugin APKs and publishes the one in use through a volatile field that
 * YSDKDynamicUtil reads on each call to pick its class loader. load and loadPlugin both set the
 * static application context that makePluginDir needs, so one of them must run before any plugin
 * directory is made. A plugin becomes current only when the file exists, the host version is in
 * range, the MD5 matches and an archive context can be built. Any failure returns false and leaves
 * the earlier loaded plugin, if any, in place.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.tencent.ysdk.framework.YSDKFrameworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import dalvik.system.DexClassLoader;

/**
 * Loads SDK plugin APKs (hot update). Each version lives in its own directory under the plugin
 * base dir: {base}/{version}/apk/base.apk. At start-up load() takes the record a successful
 * preload left in sp_preload_plugin; loadPlugin(..., true) only verifies a new download.
 */
public class PluginManager {
    private static final String TAG = "YSDK_PLUGIN";
    /**
     * volatile combined with double-checked locking gives one instance across threads without
     * taking the lock after the first call.
     */
    private static volatile PluginManager instance;
    /**
     * Set by load and by loadPlugin; makePluginDir uses it, so calling makePluginDir before either
     * of them would throw NullPointerException.
     */
    private static Context appContext;
    /**
     * volatile, so a thread calling through YSDKDynamicUtil sees a plugin published by another
     * thread.
     */
    private volatile LoadedPluginInfo loadedPluginInfo;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public static String getPluginBaseDir(Context context) {
        return context.getDir("ysdk_plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** Creates (if needed) and returns {base}/{version}/{sub}. */
    public static String makePluginDir(int version, String sub) {
        // For version 7 and sub "odex" this gives {base}/7/odex, so each version keeps its own
        // optimized dex files.
        File dir = new File(getPluginBaseDir(appContext), version + File.separator + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isHostCompatible(int maxHostVersion, int minHostVersion) {
        int host = YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION;
        // Both bounds are inclusive: with min 3 and max 5, host versions 3 to 5 pass and 6 fails.
        return host >= minHostVersion && host <= maxHostVersion;
    }

    /** Loads the preloaded plugin, if any; true when one is now loaded. */
    public boolean load(Context context) {
        // The application context is preferred so that a passed Activity is not held in the static
        // field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);
        PluginFileInfo info = new PluginFileInfo().readFromSp(sp);
        // A record written without has_preload set to true is not loaded here.
        if (info == null || !info.isHasPreload()) {
            return false;
        }
        return loadPlugin(context, info, false);
    }

    public LoadedPluginInfo getLoadedPluginInfo() {
        return loadedPluginInfo;
    }

    /** Version of the loaded plugin, 0 when none is loaded. */
    public int getLoadedPluginVersion() {
        LoadedPluginInfo info = loadedPluginInfo;
        // The field is read once into a local so that a concurrent replacement cannot fall between
        // the null check and the read.
        return info == null ? 0 : info.getPluginFileInfo().getVersionCode();
    }

    /**
     * Checks host compatibility and the file's MD5, then builds the class loader and resources.
     * With preload the plugin is only verified (and its dex prepared), not made current.
     */
    public boolean loadPlugin(Context context, PluginFileInfo info, boolean preload) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        try {
            File apk = new File(info.getFilePath());
            // The cheap checks run first, so a missing file or an incompatible host is rejected
            // before the whole file is hashed.
            if (!apk.isFile() || !isHostCompatible(info.getMaxHostVersion(), info.getMinHostVersion())) {
                Log.w(TAG, "plugin not usable: " + info);
                return false;
            }
            // md5 returns lowercase hex, so the comparison ignores case in order to accept a
            // stored digest written in uppercase.
            if (!info.getPluginMd5().equalsIgnoreCase(md5(apk))) {
                Log.w(TAG, "plugin md5 mismatch: " + info);
                return false;
            }
            String optDir = makePluginDir(info.getVersionCode(), "odex");
            // The parent is this framework's class loader, so under the usual parent-first
            // delegation, classes the parent already has are taken from it. No native library path
            // is given.
            ClassLoader classLoader = new DexClassLoader(apk.getAbsolutePath(), optDir, null,
                    PluginManager.class.getClassLoader());
            Context pluginContext = createPluginContext(appContext, apk.getAbsolutePath(), classLoader);
            if (pluginContext == null) {
                return false;
            }
            // In preload mode the class loader and context are built and then dropped, so the
            // current plugin stays unchanged.
            if (!preload) {
                loadedPluginInfo = new LoadedPluginInfo(info, classLoader, pluginContext);
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "loadPlugin failed", e);
            return false;
        }
    }

    private static Context createPluginContext(Context base, String apkPath, final ClassLoader classLoader)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = base.getPackageManager();
        PackageInfo pkg = pm.getPackageArchiveInfo(apkPath, 0);
        if (pkg == null || pkg.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = pkg.applicationInfo;
        // Both source paths are pointed at the archive file, which getResourcesForApplication then
        // loads the resources from.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        final Resources resources = pm.getResourcesForApplication(appInfo);
        final String packageName = pkg.packageName;
        // Only the resources, assets, class loader and package name come from the plugin; every
        // other call goes to the base context.
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public AssetManager getAssets() {
                return resources.getAssets();
            }

            @Override
            public ClassLoader getClassLoader() {
                return classLoader;
            }

            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x writes two lowercase digits per byte and treats negative bytes as unsigned
            // (byte -1 gives "ff"), so an MD5 digest always becomes 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
