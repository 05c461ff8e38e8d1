package com.tencent.ysdk.framework.dynamic;

import android.util.Log;

import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.framework.dynamic.utils.Reflect;

/**
 * Bridge from the framework to the SDK: calls YSDKInnerApi's static methods by name, through the
 * loaded plugin's class loader when there is one.
 */
public class YSDKDynamicUtil {
    public static final String INNER_API_CLASS = "com.tencent.ysdk.shell.framework.YSDKInnerApi";

    /** Loads lib{name}.so; a missing library is logged, not thrown. */
    public static boolean loadSo(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            // Throwable is caught, so UnsatisfiedLinkError and SecurityException both end as false
            // instead of propagating.
            Log.w("YSDK_PLUGIN", "loadSo " + name + " failed: " + t.getMessage());
            return false;
        }
    }

    public static Object invoke(String method, Object... args) {
        // The loader is looked up on every call. Once a plugin is loaded, later calls go to its
        // YSDKInnerApi.
        return Reflect.on(INNER_API_CLASS, getClassLoader()).callStatic(method, args);
    }

    private static ClassLoader getClassLoader() {
        LoadedPluginInfo info = PluginManager.getInstance().getLoadedPluginInfo();
        if (info != null && info.getClassLoader() != null) {
            return info.getClassLoader();
        }
        // With no plugin, the inner class must be present in the framework's own loader, or
        // Reflect.on throws.
        return YSDKDynamicUtil.class.getClassLoader();
    }
}
