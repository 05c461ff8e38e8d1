package com.tencent.ysdk.shell;

/**
 * Answer of /sms/get_sms_code: msgSeq identifies the SMS sent, for the code check.
 */
public class SmsCodeResponse extends BaseResponse2 implements StatusInfo {
    /**
     * Starts as "" so getMsgSeq never returns null before parseResponse runs.
     */
    private String msgSeq = "";

    @Override
    public void parseResponse(JsonWrapper json) {
        msgSeq = json.optString("msgSeq");
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    @Override
    public String toString() {
        return "SmsCodeResponse{ret=" + ret + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
