package com.tencent.ysdk.shell;

/**
 * For login modes that have no free login (and unknown modes): the login fails at once with 8004,
 * so the game falls back to its normal login.
 */
public class DefaultHandler implements ResultListener {
    @Override
    public void onResult(CGInfo cgInfo, LoginCallback callback) {
        // A null CGInfo is reported as mode -1 instead of throwing.
        int mode = cgInfo == null ? -1 : cgInfo.getLoginMode();
        Logger2.debug("YSDK_CG_LOGIN", "no free login for loginMode " + mode);
        // The callback must not be null; it is called at once on the caller's thread.
        callback.onLoginFailed(8004, "no support login mode:" + mode);
    }
}
