/*
 * Posts a pay-info JSON to /pay/encode_payinfo with the current login's platform and open id in
 * the query. Its listener always receives a PayInfoEncodeResponse, parsed on success or carrying
 * the error code and message on failure.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.nio.charset.StandardCharsets;

/**
 * Has the server encode a Midas pay request (JSON, sent as the body) so it can be handed to the
 * app store; answers a PayInfoEncodeResponse on success and on failure.
 */
public class PayInfoEncodeRequest extends BaseRequest {
    private final ObjectCallback<PayInfoEncodeResponse> listener;
    private final ePlatform platform;
    private final String openId;

    public PayInfoEncodeRequest(String payInfoJson, ObjectCallback<PayInfoEncodeResponse> listener) {
        super("/pay/encode_payinfo");
        this.listener = listener;
        // The login is read once at construction, so the query names whoever was logged in when
        // the request was built.
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        this.platform = ePlatform.getEnum(loginRet.platform);
        this.openId = loginRet.open_id;
        body = payInfoJson.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String buildUrl() {
        try {
            // The first character of buildQuery's output is dropped before "?" is prepended; if
            // building the query throws, the URL is empty.
            return getUrlPrefix() + "?" + buildQuery(platform, openId).substring(1);
        } catch (Exception e) {
            Logger2.error("sandbox_pay", "PayInfoEncodeRequest common params failed " + e.getMessage());
            return "";
        }
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        PayInfoEncodeResponse response = new PayInfoEncodeResponse();
        response.parse(code, json);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected void onError(int code, String message) {
        // Failures reach the listener as the same response type, so callers check hasError instead
        // of waiting for a separate error callback.
        PayInfoEncodeResponse response = new PayInfoEncodeResponse();
        response.setError(code, message);
        if (listener != null) {
            listener.onResult(response);
        }
    }
}
