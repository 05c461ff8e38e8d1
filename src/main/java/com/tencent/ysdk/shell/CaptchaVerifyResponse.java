package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * Answer of /sms/captcha_verify: verifyCode 0 means the captcha ticket passed, and smsSeq is the
 * sequence the SMS code request must send.
 */
public class CaptchaVerifyResponse extends BaseResponse2 {
    /**
     * This stays -1 when the field is missing, so an unparsed answer never counts as verified.
     */
    private int verifyCode = -1;
    private String smsSeq = "";

    @Override
    public void parseResponse(JsonWrapper json) {
        verifyCode = json.optInt("verifyCode", -1);
        smsSeq = json.optString("smsSeq");
    }

    public boolean isVerified() {
        // Code 0 alone is not enough: an empty smsSeq also fails, since the SMS request must send
        // it.
        return verifyCode == 0 && !TextUtils.isEmpty(smsSeq);
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public String getVerifyData() {
        return smsSeq;
    }

    @Override
    public String toString() {
        return "CaptchaVerifyResponse{ret=" + ret + ", verifyCode=" + verifyCode + ", msg='" + msg + "'}";
    }
}
