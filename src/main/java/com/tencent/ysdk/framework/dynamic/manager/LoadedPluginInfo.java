package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

/**
 * A plugin APK that PluginManager has loaded: its file record, class loader and a context whose
 * resources come from the APK.
 */
public class LoadedPluginInfo {
    public final PluginFileInfo mPluginFileInfo;
    public final ClassLoader mClassLoader;
    public final Context mPluginContext;

    /**
     * All fields are final. PluginManager swaps in a whole new instance rather than changing this
     * one.
     */
    public LoadedPluginInfo(PluginFileInfo pluginFileInfo, ClassLoader classLoader, Context pluginContext) {
        this.mPluginFileInfo = pluginFileInfo;
        this.mClassLoader = classLoader;
        this.mPluginContext = pluginContext;
    }

    public PluginFileInfo getPluginFileInfo() {
        return mPluginFileInfo;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }
}
