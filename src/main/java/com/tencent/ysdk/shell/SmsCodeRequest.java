/*
 * Requests an SMS verification code for a phone number from the /sms/get_sms_code endpoint. The
 * URL combines device id parameters, common parameters and a query built from the phone number and
 * the request's params. Both a parsed response and a transport error reach the single listener as
 * a response object, with errors carried in flag and msg.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码请求
 */
public class SmsCodeRequest extends HttpRequest {

    // 请求监听
    private ObjectCallback listener;
    private String phone;

    public SmsCodeRequest(String phone, String smsSeq, ObjectCallback listener) {
        super("/sms/get_sms_code");
        this.phone = phone;
        this.listener = listener;
        // smsSeq goes into the shared params, which getUrl later merges into the query together
        // with the phone number.
        params.put("smsSeq", smsSeq);
    }

    @Override
    protected SmsCodeResponse parseResponse(int status, JsonWrapper data) {
        SmsCodeResponse response = new SmsCodeResponse();
        response.parse(status, data);
        return response;
    }

    @Override
    protected SmsCodeResponse createResponse() {
        return new SmsCodeResponse();
    }


    @Override
    protected String getUrl() {
        // The query begins with "?&", followed by the device id and id type, then the common
        // parameters, and finally the output of buildFullQuery.
        StringBuilder query = new StringBuilder();
        query.append("?");
        // 追加的Query通用参数
        DeviceId deviceId = DeviceId.getInstance();
        query.append("&");
        query.append("smsDeviceId");
        query.append("=");
        query.append(UrlEncoder.encode(deviceId.getDeviceId()));
        query.append("&");
        query.append("smsDeviceIdType");
        query.append("=");
        query.append(deviceId.getIdType());
        CommonParamsUtil.appendTo(query);
        String encoded = "";
        try {
            Map<String, String> queryMap = new HashMap<String, String>();
            // mobile is put first, so a "mobile" entry in params would replace the phone number.
            queryMap.put("mobile", phone);
            queryMap.putAll(params);
            encoded = buildFullQuery(ePlatform.Phone, "", queryMap);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("YSDK_DOCTOR", "获取URL通用参数异常");
            // If building the parameters fails, the URL is empty instead of partial.
            return "";
        }
        // The log shows only the device and common part, because the phone-number query is
        // appended after it.
        Logger2.debug("YSDK.Phone", query.toString());
        return getBaseUrl() + query.append(encoded).toString();
    }

    @Override
    protected void onResponse(BaseResponse2 response) {
        onSuccess((SmsCodeResponse) response);
    }

    protected void onSuccess(SmsCodeResponse response) {
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected void onError(int status, String reason) {
        if (listener != null) {
            // Errors are delivered as a fresh response with flag set to the status and msg set to
            // the reason, so the listener handles success and failure through the same onResult.
            BaseResponse2 baseResponse = createResponse();
            baseResponse.flag = status;
            baseResponse.msg = reason;
            listener.onResult(baseResponse);
        }
    }
}
