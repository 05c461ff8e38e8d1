/*
 * Lazily created singleton that looks up the "icon" module on every call and forwards to it. While
 * that module is missing or is not an IconService, each lifecycle call does nothing and the
 * version is the empty string.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.module.icon.IIconApi;

/**
 * Icon API: forwards to the "icon" module once it is loaded.
 */
public class IconApiImpl implements IIconApi {
    private static volatile IconApiImpl instance;

    private IconApiImpl() {
    }

    public static IconApiImpl getInstance() {
        if (instance == null) {
            synchronized (IconApiImpl.class) {
                if (instance == null) {
                    instance = new IconApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up each time rather than cached, so a module loaded after this object was made is
     * still found.
     */
    private IconService getModule() {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            return null;
        }
        BaseModule module = moduleManager.getModule("icon");
        return module instanceof IconService ? (IconService) module : null;
    }

    @Override
    public String getIconVersion() {
        IconService module = getModule();
        return module == null ? "" : module.getIconVersion();
    }

    @Override
    public String getVersion() {
        // Same value as getIconVersion.
        return getIconVersion();
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Activity start, stop and destroy map to the module's onResume, onPause and onDestroy.
        IconService module = getModule();
        if (module != null) {
            module.onResume();
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        IconService module = getModule();
        if (module != null) {
            module.onPause();
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        IconService module = getModule();
        if (module != null) {
            module.onDestroy();
        }
    }
}
