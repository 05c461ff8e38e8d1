package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * Outcome of the anti-addiction check made during a login. The anti-addiction module calls
 * onVisitorLogin, onRealNameRequired, onRealNameNotRegistered, onVisitorSwitch and onLoginAllowed;
 * the other names are the same events as the QQ and WX modules name them (each default hands on
 * to the next name, so an implementer overrides one name per event).
 */
public interface AntiAddictCallback {
    /**
     * These two have no default, so every implementer must handle them.
     */
    void onRealNameRequired();

    void onRealNameNotRegistered();

    /** The user may play as a visitor: the login succeeds. */
    default void onVisitorLogin() {
        // Chain: onVisitorLogin, then onSuccess, then onCheckPassed. Overriding an earlier name
        // stops the later defaults from running.
        onSuccess();
    }

    default void onSuccess() {
        onCheckPassed();
    }

    default void onCheckPassed() {
    }

    /** Log in again with this visitor_switch. */
    default void onVisitorSwitch(int visitorSwitch) {
        // visitorSwitch is 1 after the page chose visitor login and 0 after registration.
        onCheckFailed(visitorSwitch);
    }

    default void onCheckFailed(int visitorSwitch) {
    }

    /** The login stands, with instructions to show. */
    default void onLoginAllowed(AntiAddictRet ret) {
        // Chain: onLoginAllowed, then onAddictResult, then onAddictLimit.
        onAddictResult(ret);
    }

    default void onAddictResult(AntiAddictRet ret) {
        onAddictLimit(ret);
    }

    default void onAddictLimit(AntiAddictRet ret) {
    }
}
