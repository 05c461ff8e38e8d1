/*
 * Gives one shared proxy to the "user_guest" login module, created on first use.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Lazily created singleton that sends guest login calls to the "user_guest" module.
 */
public class GuestLoginHelper extends UserModuleProxy {
    private static volatile GuestLoginHelper instance;

    private GuestLoginHelper() {
        super("user_guest", "YSDK_LOGIN_GUEST", 3100);
    }

    public static GuestLoginHelper getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (GuestLoginHelper.class) {
                if (instance == null) {
                    instance = new GuestLoginHelper();
                }
            }
        }
        return instance;
    }

    public UserLoginRet getLoginInfo() {
        return getLoginRecord();
    }
}
