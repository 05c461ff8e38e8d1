/*
 * Sends a check of an earlier SMS sending, identified by msgSeq, for a phone number and the
 * current device. buildUrl puts the device id, its type and msgSeq first, then adds the inherited
 * phone-platform query with the mobile number as an extra parameter. A server answer and a
 * transport error both become a CheckSmsCodeResponse, which deliver hands to the optional
 * callback.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks an SMS sending (msgSeq) for a phone number; the answer is a CheckSmsCodeResponse carrying
 * the phone user's openid. The path is not named in the tree; it follows the other /sms/ requests.
 */
public class VerifySmsCodeRequest extends BaseRequest {
    private final String msgSeq;
    private final String phone;
    private final ObjectCallback listener;

    public VerifySmsCodeRequest(String msgSeq, String phone, ObjectCallback callback) {
        super("/sms/check_sms_code");
        this.msgSeq = msgSeq;
        this.phone = phone;
        this.listener = callback;
    }

    @Override
    protected String buildUrl() {
        // Every pair below is written with a leading "&", so the query reads
        // "?&smsDeviceId=...&smsDeviceIdType=...&msgSeq=..." before the shared part is added.
        StringBuilder url = new StringBuilder("?");
        DeviceId deviceId = DeviceId.getInstance();
        url.append("&smsDeviceId=").append(UrlEncoder.encode(deviceId.getDeviceId()));
        url.append("&smsDeviceIdType=").append(deviceId.getIdType());
        url.append("&msgSeq=").append(UrlEncoder.encode(msgSeq));
        Map<String, String> params = new HashMap<>();
        // The phone number is not appended here: it goes in the map and buildFullQuery adds it
        // together with the shared parameters.
        params.put("mobile", phone);
        try {
            url.append(buildFullQuery(ePlatform.Phone, "", params));
        } catch (Exception e) {
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getUrlPrefix() + url;
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        CheckSmsCodeResponse response = new CheckSmsCodeResponse();
        response.parse(code, json);
        deliver(response);
    }

    @Override
    protected void onError(int code, String message) {
        CheckSmsCodeResponse response = new CheckSmsCodeResponse();
        response.setError(code, message);
        deliver(response);
    }

    /**
     * With no callback, the parsed answer is dropped.
     */
    private void deliver(CheckSmsCodeResponse response) {
        if (listener != null) {
            listener.onResult(response);
        }
    }
}
