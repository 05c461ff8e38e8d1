package com.tencent.ysdk.shell;

/**
 * Lazily created singleton that sends WeChat login calls to the "user_wx" module.
 */
public class WxLoginManager extends UserModuleProxy {
    /**
     * volatile lets a thread that passes the unlocked first check see a fully built instance.
     */
    private static volatile WxLoginManager instance;

    private WxLoginManager() {
        super("user_wx", "YSDK_LOGIN_WX", 3100);
    }

    public static WxLoginManager getInstance() {
        if (instance == null) {
            synchronized (WxLoginManager.class) {
                // The second check inside the lock stops two racing threads from each creating a
                // manager.
                if (instance == null) {
                    instance = new WxLoginManager();
                }
            }
        }
        return instance;
    }

    /** Logs in with a token obtained elsewhere (a code or a stored WeChat token). */
    public void handleToken(WxToken token) {
        UserApi api = getImpl();
        if (api != null) {
            api.setLoginRet(token);
        } else {
            notLoaded("handleToken");
        }
    }
}
