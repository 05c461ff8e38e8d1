/*
 * Forwards each login call to the "user" module, looked up through ModuleManager at call time, so
 * the manager can be used before modules load. While the module is missing, actions do nothing and
 * queries return a fallback result, None or an empty string. Login listeners live in a static
 * queue shared by all callers, independent of the module. Many methods are alternative names for
 * the same call.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The login hub the rest of the SDK calls: a facade over the "user" module (UserModule) plus the
 * internal LoginNotifyListeners that UserModule fires on every login result. Also known in the code
 * as UserLoginManager and UserManager.
 */
public class LoginManager {
    private static final String TAG = "YSDK.LoginManager";
    private static volatile LoginManager instance;
    /**
     * Static and concurrent, so listeners added before the singleton exists are kept, and the
     * queue can be iterated while others are added.
     */
    private static final ConcurrentLinkedQueue<LoginNotifyListener> loginNotifyListeners =
            new ConcurrentLinkedQueue<>();

    private LoginManager() {
        // Pulls cloud settings and hot updates after each successful login.
        LoginStateManager.getInstance();
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live queue itself, so changes made through it are seen by every holder.
     */
    public static ConcurrentLinkedQueue<LoginNotifyListener> getLoginNotifyListeners() {
        return loginNotifyListeners;
    }

    public static void addNotifyListener(LoginNotifyListener listener) {
        // Null and a listener already in the queue are ignored.
        if (listener != null && !loginNotifyListeners.contains(listener)) {
            loginNotifyListeners.add(listener);
        }
    }

    public static void addLoginNotifyListener(LoginNotifyListener listener) {
        // addLoginNotifyListener, addLoginListener and registerLoginListener all go through this
        // same duplicate check.
        addNotifyListener(listener);
    }

    public static void addLoginListener(LoginNotifyListener listener) {
        addNotifyListener(listener);
    }

    public static void registerLoginListener(LoginNotifyListener listener) {
        addNotifyListener(listener);
    }

    public static void removeNotifyListener(LoginNotifyListener listener) {
        // Removes one occurrence; removing a listener that is not in the queue does nothing.
        loginNotifyListeners.remove(listener);
    }

    /**
     * Reports the game's role information (zone, role, level and times) as a user event of the
     * current login.
     */
    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleLevel, long roleCreateTime, long roleUpdateTime,
                                          HashMap extra) {
        // Extra entries go in first, so the fixed role keys below overwrite any extras with the
        // same name; for example, an extra roleId is replaced by the roleId argument. Keys and
        // values of extra become strings, and a null value becomes "null".
        Map<String, String> params = new HashMap<>();
        if (extra != null) {
            for (Object key : extra.keySet()) {
                params.put(String.valueOf(key), String.valueOf(extra.get(key)));
            }
        }
        params.put("zoneId", zoneId);
        params.put("zoneName", zoneName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", String.valueOf(roleLevel));
        params.put("roleCreateTime", String.valueOf(roleCreateTime));
        params.put("roleUpdateTime", String.valueOf(roleUpdateTime));
        // getLoginRet never returns null, so before the module loads the event goes out with the
        // fallback result's platform and open_id.
        UserLoginRet ret = getInstance().getLoginRet();
        EventReporter.reportEvent("YSDK_Game_Role_Info", 0, "", ret.platform, ret.open_id, params,
                System.currentTimeMillis(), true);
    }

    /**
     * The "user" module, or null before the SDK has loaded its modules.
     */
    private UserModule getUserModule() {
        ModuleManager mgr = ModuleManager.getInstance();
        // A missing ModuleManager and a module of another type both count as not loaded, and the
        // warning is logged on each such call.
        BaseModule module = mgr == null ? null : mgr.getModule("user");
        if (module instanceof UserModule) {
            return (UserModule) module;
        }
        Logger2.warn(TAG, "user module not loaded");
        return null;
    }

    private static UserLoginRet notLoggedIn() {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "user module not loaded";
        return ret;
    }

    /**
     * No result or callback comes from here when the module is missing.
     */
    public void login(ePlatform platform) {
        UserModule module = getUserModule();
        if (module != null) {
            module.loginWithPlatform(platform);
        }
    }

    public void loginWithUi(YsdkLoginConfig config, IYsdkLoginCallback callback) {
        UserModule module = getUserModule();
        if (module != null) {
            module.loginWithUi(config, callback);
        }
    }

    public void autoLogin() {
        UserModule module = getUserModule();
        if (module != null) {
            module.autoLogin();
        }
    }

    public void logout() {
        UserModule module = getUserModule();
        if (module != null) {
            module.logout();
        }
    }

    /**
     * true: log in again from the wake-up record; false: from the local record.
     */
    public boolean switchUser(boolean fromWakeup) {
        UserModule module = getUserModule();
        // False when the module is missing; otherwise whatever restartLogin answers.
        return module != null && module.restartLogin(fromWakeup);
    }

    /**
     * The current login state; never null.
     */
    public UserLoginRet getLoginRet() {
        UserModule module = getUserModule();
        // While the module is absent, each call builds a new fallback result with ret 1 and flag
        // 3100, so callers may change it without affecting later calls.
        return module == null ? notLoggedIn() : module.getCurrentLoginRet();
    }

    public UserLoginRet getUserLoginRet() {
        // getUserLoginRet, getLastLoginRet and getLoginRecord all return this same current state;
        // none of them reads an older record.
        return getLoginRet();
    }

    public UserLoginRet getLastLoginRet() {
        return getLoginRet();
    }

    public UserLoginRet getLoginRecord() {
        return getLoginRet();
    }

    /**
     * Copies the current login state into ret and returns its flag.
     */
    public int getLoginRecord(UserLoginRet ret) {
        UserLoginRet current = getLoginRet();
        if (ret != null) {
            // A null ret is skipped but the flag is still returned, so a caller that wants only
            // the flag may pass null.
            ret.copyFrom(current);
        }
        // Before the module loads this is 3100, the fallback flag.
        return current.flag;
    }

    public int fillLoginRet(UserLoginRet ret) {
        return getLoginRecord(ret);
    }

    public int fillLoginRecord(UserLoginRet ret) {
        return getLoginRecord(ret);
    }

    /**
     * Hands a login result made outside the platform modules (UI close, web page, cancelled
     * authorization) to the game and the login listeners, as a platform result would be.
     */
    public void notifyLoginResult(UserLoginRet ret) {
        UserModule module = getUserModule();
        if (module != null) {
            // Without the module the result is dropped, and nothing reaches the game or the
            // listeners.
            module.notifyLoginResult(ret);
        }
    }

    public void onLoginResult(UserLoginRet ret) {
        notifyLoginResult(ret);
    }

    public void setLoginRet(UserLoginRet ret) {
        notifyLoginResult(ret);
    }

    public String getRegisterChannelId() {
        UserModule module = getUserModule();
        // Empty string when the module is absent.
        return module == null ? "" : module.getRegChannel();
    }

    public String getRegChannel() {
        return getRegisterChannelId();
    }

    public ePlatform getPlatform() {
        UserModule module = getUserModule();
        // ePlatform.None while the module is absent.
        return module == null ? ePlatform.None : module.getLoginPlatform();
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserModule module = getUserModule();
        if (module != null) {
            module.queryUserInfo(platform, listener);
        }
    }

    /**
     * Intents that arrive before the module loads are dropped rather than queued.
     */
    public void handleIntent(Intent intent) {
        UserModule module = getUserModule();
        if (module != null) {
            module.handleIntent(intent);
        }
    }

    public void setUserListener(UserListener listener) {
        UserModule module = getUserModule();
        if (module != null) {
            module.setUserListener(listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserModule module = getUserModule();
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResumed(Activity activity) {
        // Each lifecycle hook is ignored while the module is absent.
        UserModule module = getUserModule();
        if (module != null) {
            module.onResume(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        UserModule module = getUserModule();
        if (module != null) {
            module.onPause(activity);
        }
    }
}
