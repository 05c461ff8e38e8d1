package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Asks the server for the operator gateway URLs of a one-click phone login; the answer is an
 * OauthUrlResponse (urlList, msgId, requestId). The path is not named in the tree; it follows the
 * other /sms/ requests.
 */
public class GwUrlRequest extends BaseRequest {
    private final ObjectCallback listener;

    public GwUrlRequest(ObjectCallback callback) {
        super("/sms/get_gw_url");
        this.listener = callback;
    }

    @Override
    protected String buildUrl() {
        StringBuilder url = new StringBuilder("?");
        DeviceId deviceId = DeviceId.getInstance();
        // The device id is URL-encoded; the id type is appended as it is.
        url.append("&deviceId=").append(UrlEncoder.encode(deviceId.getDeviceId()));
        url.append("&deviceIdType=").append(deviceId.getIdType());
        try {
            url.append(buildQuery(ePlatform.Phone, ""));
        } catch (Exception e) {
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common params cannot be built, the empty string is returned instead of a URL
            // without them.
            return "";
        }
        return getUrlPrefix() + url;
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        OauthUrlResponse response = new OauthUrlResponse();
        response.parse(code, json);
        deliver(response);
    }

    @Override
    protected void onError(int code, String message) {
        // Failures also reach the listener, as an OauthUrlResponse carrying the code and message.
        OauthUrlResponse response = new OauthUrlResponse();
        response.setError(code, message);
        deliver(response);
    }

    private void deliver(OauthUrlResponse response) {
        // With no listener the result is dropped.
        if (listener != null) {
            listener.onResult(response);
        }
    }
}
