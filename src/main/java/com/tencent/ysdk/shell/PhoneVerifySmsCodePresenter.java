package com.tencent.ysdk.shell;

/**
 * Checks the SMS code the user typed.
 */
public interface PhoneVerifySmsCodePresenter {
    void verifySmsCode(String msgSeq, String phoneNum, String captchaCode, String captchaType);
}
