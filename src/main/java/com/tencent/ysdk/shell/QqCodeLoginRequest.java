/*
 * Builds the code-exchange URL from the cloud-game info. It then wraps either the server's answer
 * or the transport error in a QqCodeLoginResponse, so the listener always gets one object type and
 * tells success from failure by its content.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Exchanges the QQ proxy code a cloud-game host handed over for QQ tokens (command
 * "CloudQQCodeLogin", named after the free login's "CloudCheckLoginV2"; not in the tree).
 */
public class QqCodeLoginRequest extends BaseRequest {
    private final CGInfo cgInfo;
    private final ObjectCallback listener;

    public QqCodeLoginRequest(CGInfo cgInfo, ObjectCallback listener) {
        super("");
        this.cgInfo = cgInfo;
        this.listener = listener;
    }

    @Override
    protected String buildUrl() {
        String query = "";
        try {
            // If building the extra parameters throws, the error is only logged and query stays
            // empty, so the request still goes out carrying just the code.
            query = buildQuery(ePlatform.QQ, cgInfo.getHostUserId());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "qq code login params error " + e.getMessage());
        }
        return ServerUrlHelper.getCmdUrl("CloudQQCodeLogin") + "?code="
                + UrlEncoder.encode(cgInfo.getProxyCode()) + query;
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        QqCodeLoginResponse response = new QqCodeLoginResponse();
        response.parseResponse(json);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected void onError(int code, String msg) {
        QqCodeLoginResponse response = new QqCodeLoginResponse();
        // The failure travels in the same response type as a real answer; with a null listener
        // both outcomes are discarded.
        response.setError(code, msg);
        if (listener != null) {
            listener.onResult(response);
        }
    }
}
