package com.tencent.ysdk.shell;

/**
 * Phone login steps report back to the phone user module through this listener.
 */
public interface VerifyUiListener {
    void onVerifyPhoneClose();

    void onVerifyPhoneCancel();

    /**
     * ret and flag are passed on exactly as the failing step reports them.
     */
    void onVerifyPhoneFail(int ret, int flag, String msg);

    /** Checks a ready phone login result with the server. */
    void verifyLogin(PhoneLoginRet ret);

    void onOauthBack();

    void onVerifyCaptchaFail();

    /** Runs a verify request built by a login step. */
    void onVerifyRequest(PhoneVerifyRequest request);
}
