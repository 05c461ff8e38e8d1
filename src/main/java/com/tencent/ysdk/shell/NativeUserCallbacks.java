package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * The native game's user callbacks (the natives in pa), used when no Java UserListener is set.
 * Throws UnsatisfiedLinkError when the game has no native side.
 */
public final class NativeUserCallbacks {
    private NativeUserCallbacks() {
    }

    /**
     * Each method passes ret unchanged to the pa.a overload picked by its argument type.
     */
    public static void onLoginNotify(UserLoginRet ret) {
        pa.a(ret);
    }

    public static void onWakeupNotify(WakeupRet ret) {
        pa.a(ret);
    }

    public static void onRelationNotify(UserRelationRet ret) {
        pa.a(ret);
    }
}
