/*
 * Sends the ticket and random string from a passed captcha page check to the /sms/captcha_verify
 * endpoint and hands the outcome to the callback. A server reply and a request error are both
 * turned into a CaptchaVerifyResponse, so the caller handles one result type either way.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

public class CaptchaVerifyRequest extends BaseRequest {
    private String ticket;
    private String randStr;
    private ObjectCallback listener;

    public CaptchaVerifyRequest(String ticket,String randomStr,ObjectCallback callback) {
        super("/sms/captcha_verify");
        this.ticket = ticket;
        this.randStr = randomStr;
        listener = callback;
    }

    @Override
    protected void onResponse(int statusCode, JsonWrapper response) {
        CaptchaVerifyResponse result = new CaptchaVerifyResponse();
        result.parseResponse(statusCode, response);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Errors are parsed into the same response type, so the callback fires for failures too;
     * nothing fires when the callback is null.
     */
    @Override
    protected void onError(int errorCode, String errorMessage) {
        CaptchaVerifyResponse result = new CaptchaVerifyResponse();
        result.parseError(errorCode, errorMessage);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected String buildUrl() {
        StringBuilder url = new StringBuilder();
        // The query begins "?&"; the device id, ticket and randStr are URL encoded.
        url.append("?");
        DeviceId deviceId = DeviceId.getInstance();
        url.append("&");
        url.append("deviceId");
        url.append("=");
        url.append(UrlEncoder.encode(deviceId.getDeviceId()));
        url.append("&");
        url.append("deviceIdType");
        url.append("=");
        url.append(deviceId.getIdType());
        // 验证票据
        url.append("&");
        url.append("ticket");
        url.append("=");
        url.append(UrlEncoder.encode(ticket));
        // 验证随机字符串
        url.append("&");
        url.append("randStr");
        url.append("=");
        url.append(UrlEncoder.encode(randStr));
        // The common parameters from buildFullQuery are appended after randStr; if building them
        // throws, an empty URL is returned.
        String params;
        try {
            params = buildFullQuery(ePlatform.Phone, "", null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        Logger2.debug("YSDK.Phone", url.toString());
        return getUrlPrefix() + url.append(params).toString();
    }


}
