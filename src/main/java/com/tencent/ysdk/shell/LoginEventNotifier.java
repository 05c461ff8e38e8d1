/*
 * After a successful login inside a cloud environment, sends the logged-in open_id to the
 * cloud-game host through CgSdk.
 */
package com.tencent.ysdk.shell;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * In a cloud-game host, tells the host which game account logged in (LoginCallbackEvent).
 */
public class LoginEventNotifier {
    private static volatile LoginEventNotifier instance;

    private LoginEventNotifier() {
    }

    public static LoginEventNotifier getInstance() {
        if (instance == null) {
            synchronized (LoginEventNotifier.class) {
                if (instance == null) {
                    instance = new LoginEventNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyLogin(UserLoginRet ret) {
        // Null results, any non-zero ret and runs outside a cloud environment send nothing.
        if (ret == null || ret.ret != 0 || !CloudConfig.getInstance().isCloudEnv()) {
            return;
        }
        // Only the game openId goes into the event.
        LoginCallbackEvent event = new LoginCallbackEvent.Builder().setGameOpenId(ret.open_id).build();
        CgSdk.getInstance().sendGameEvent(event.buildEventData());
    }
}
