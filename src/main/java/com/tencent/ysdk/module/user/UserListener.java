package com.tencent.ysdk.module.user;

/**
 * The game's login callbacks.
 */
public interface UserListener {
    /**
     * Login results arrive here. Wake-ups and relation queries go to the other two methods.
     */
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
