/*
 * Routes the game's anti-addiction calls (play time, listeners, login rules, certification,
 * visitor state) to the module that ModuleManager registers under "antiAddiction", through one
 * lazily created shared instance. Each public method resolves that module through getImpl. When no
 * module is registered, or the one registered does not implement AntiAddictApi, the method does
 * nothing, at most logging, or returns a fixed fallback instead of failing. A successful lookup is
 * cached, while a failed one is tried again on the next call, so calls made before the module is
 * registered are lost.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

public class AntiAddictionManager {

    /**
     * volatile so that the double-checked locking in getInstance does not hand another thread a
     * partly constructed instance.
     */
    private volatile static AntiAddictionManager instance = null;
    private AntiAddictApi impl = null;

    public static AntiAddictionManager getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached module, or looks it up again; impl stays null, and the lookup repeats on
     * every call, until ModuleManager returns an object that implements AntiAddictApi.
     */
    private AntiAddictApi getImpl() {
        if (impl != null) {
            return impl;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            return impl;
        }
        IModule module = moduleManager.getModule("antiAddiction");
        // A module registered under this name but of another type is treated like no module, and
        // impl is left unset.
        if (module instanceof AntiAddictApi) {
            impl = (AntiAddictApi) module;
        }
        return impl;
    }

    public void setAntiAddictEnabled(boolean enable) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.setAntiAddictEnabled(enable);
        }
    }

    public void addListener(AntiAddictListener listener) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.addListener(listener);
        }
    }

    public void removeListener(AntiAddictListener listener) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.removeListener(listener);
        }
    }

    /**
     * Reads the field instead of calling getImpl, so the result is forwarded only if an earlier
     * call has already resolved the module; otherwise it is dropped.
     */
    public void handleResult(int code, AntiAddictRet addictRet) {
        if (impl != null) {
            impl.handleResult(code, addictRet);
        }
    }

    public void addRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.addRegisterWindowCloseListener(listener);
        }
    }

    public void queryCertification(QueryCertificationCallback callback) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.queryCertification(callback);
        }
    }

    public void reportExecute(AntiAddictRet addictRet, long executeTime) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.reportExecute(addictRet, executeTime);
        }
    }

    public void log(String text) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.log(text);
        }
    }

    public boolean isVisitorState() {
        AntiAddictApi api = getImpl();
        // Without a module the player is reported as not in visitor state.
        if (api == null) {
            return false;
        }

        return api.isVisitorState();
    }

    public void setLogEnable(boolean enable) {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.setLogEnable(enable);
        }
    }

    public void onVisitorLoginChosen() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.onVisitorLoginChosen();
        }
    }

    public boolean checkLoginRules(JSONObject judgeData, JSONObject visitorData, AntiAddictCallback callback,
        boolean silent) {
        AntiAddictApi api = getImpl();
        // Without a module this logs and returns false, and the callback is not passed on, so
        // nothing here will ever invoke it.
        if (api == null) {
            Logger2.info("AntiAddiction", "checkAntiAddictionLoginRules bad");
            return false;
        }
        return api.checkLoginRules(judgeData, visitorData, callback, silent);

    }

    public void onRegisterWindowClose() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.onRegisterWindowClose();
        } else {
            Logger2.info("AntiAddiction", "onRegisterWindowClose bad");
        }
    }

    public void onRealNameRegistered() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.onRealNameRegistered();
        }
    }

    public int getRemainTime() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            return api.getRemainTime();
        }
        // -1 is returned when no module could be resolved.
        return -1;
    }

    public void resetPlayTime() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.resetPlayTime();
        }
    }

    public void dismissDialog() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.dismissDialog();
        }
    }

    public boolean setGameEnd() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            return api.setGameEnd();
        }
        // false when no module could be resolved.
        return false;
    }

    /** The app came to the foreground: play time counts again. */
    public void onAppForeground() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.onAppForeground();
        }
    }

    /** The app went to the background: play time so far is reported and counting pauses. */
    public void onAppBackground() {
        AntiAddictApi api = getImpl();
        if (api != null) {
            api.onAppBackground();
        }
    }

    public boolean setGameStart() {
        // With the dialog switch on, the game starts without the module: no play time is counted.
        if (SwitchConfig.getBoolean("YSDK_ANTIADDICTION_DIALOG_SWITCH", false)) {
            return false;
        }
        // The switch is read before any module lookup, so while it is on getImpl is not called
        // from here at all.
        AntiAddictApi api = getImpl();
        if (api != null) {
            return api.setGameStart();
        }
        return false;
    }
}
