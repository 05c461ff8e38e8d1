/*
 * Forwards each launch-gift call to the module registered as launchGift in ModuleManager, behind a
 * lazily created process-wide singleton. The module is looked up on demand and cached once found.
 * While it is missing, every call is a no-op and checkLaunchGift returns false.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

public class LaunchGiftApiImpl implements ILaunchGiftApi {

    protected LaunchGiftImpl giftApi = null;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LaunchGiftApiImpl instance = null;

    public static LaunchGiftApiImpl getInstance() {
        if (instance == null) {
            synchronized (LaunchGiftApiImpl.class) {
                if (instance == null) {
                    instance = new LaunchGiftApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Caches only a successful lookup, so a module registered later is still found; a missing
     * module, or one of another type, leaves giftApi null.
     */
    private LaunchGiftImpl getGiftApi() {
        if (giftApi != null) {
            return giftApi;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                BaseModule module = moduleManager.getModule("launchGift");
                if (module instanceof LaunchGiftImpl) {
                    giftApi = (LaunchGiftImpl) module;
                }
            }
        }
        return giftApi;
    }

    @Override
    public boolean checkLaunchGift() {
        LaunchGiftImpl giftModule = getGiftApi();
        if (giftModule != null) {
            return giftModule.checkLaunchGift();
        }
        return false;
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener listener) {
        LaunchGiftImpl giftModule = getGiftApi();
        if (giftModule != null) {
            giftModule.regOnLaunchGiftListener(listener);
        }
    }

    @Override
    public void setGameUID(String gameUID) {
        LaunchGiftImpl giftModule = getGiftApi();
        if (giftModule != null) {
            giftModule.setGameUID(gameUID);
        }
    }

    @Override
    public void showLaunchGiftView() {
        LaunchGiftImpl giftModule = getGiftApi();
        if (giftModule != null) {
            giftModule.showLaunchGiftView();
        }
    }
}
