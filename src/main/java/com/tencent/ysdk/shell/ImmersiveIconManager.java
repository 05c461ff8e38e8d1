/*
 * Forwards the immersive-icon API to the module that ModuleManager registers as "immersiveIcon",
 * found lazily the first time it is needed. Each call resolves the delegate first. While no
 * matching module exists, calls do nothing and getIconVersion returns an empty string, so calls
 * made before the module loads are dropped, not queued.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

/**
 *
 * 悬浮球接口实现类，转发至悬浮球模块
 *
 * */

@YSDKSupportVersion("1.3.2")
public class ImmersiveIconManager implements IImmersiveIconApi {

    private static volatile ImmersiveIconManager INSTANCE;
    private ImmersiveIconManager() {}

    /**
     * Double-checked locking: the volatile INSTANCE keeps other threads from seeing an object that
     * is only partly built.
     */
    public static ImmersiveIconManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ImmersiveIconManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImmersiveIconManager();
                }
            }
        }
        return INSTANCE;
    }

    /** The SDK switch config (ysdkconf.ini) the game may override through ConfigSetter. */
    public final ConfigStore2 config = ConfigStore2.getInstance();

    protected ImmersiveIconController delegate = null;

    /**
     * The module is cached only once it is found; until then every call repeats the ModuleManager
     * lookup, and a module of another type leaves delegate null.
     */
    private ImmersiveIconController getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        final ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager
                    .getModule("immersiveIcon");
            if (module instanceof ImmersiveIconController) {
                delegate = (ImmersiveIconController) module;
            }
        }
        return delegate;
    }

    @Override
    public void performFeature(String featureKey) {
        // getDelegate runs twice here; after the first call it returns the cached delegate.
        if (getDelegate() != null) {
            getDelegate().performFeature(featureKey);
        }
    }

    @Override
    public void performFeature(String featureKey, HashMap ext) {

        if (getDelegate() != null) {
            getDelegate().performFeature(featureKey, ext);
        }
    }
    @Override
    public String getIconVersion() {
        if (getDelegate() != null) {
            return getDelegate().getIconVersion();
        }
        return "";
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        if (getDelegate() != null) {
            getDelegate().regOnStateChangeListener(listener);
        }
    }


}
