/*
 * Requests QQ user info from /relation/qq_userinfo. Every result, success or failure, reaches the
 * listener as a QqUserInfoResponse holding this openId.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

public class QqUserInfoRequest extends BaseRequest {

    private String openId;
    private String openKey;
    private ObjectCallback listener;

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        BaseResponse2 response = new QqUserInfoResponse(this.openId);
        response.parseResponse(code, json);
        // With a null listener the parsed result is dropped.
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected void onError(int code, String error) {
        BaseResponse2 response = new QqUserInfoResponse(this.openId);
        response.parseError(code, error);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    public QqUserInfoRequest(String openId, String openKey, ObjectCallback listener) {
        super("/relation/qq_userinfo");
        this.openId = openId;
        this.openKey = openKey;
        this.listener = listener;
    }

    @Override
    protected String buildUrl() {
        // Building the common query throws on bad app id config, which makes this method return an
        // empty URL.
        String commonQuery = null;
        try {
            commonQuery = buildQuery(ePlatform.QQ, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getUrlPrefix());
        // Example result: '<domain>/relation/qq_userinfo?openkey=K&timestamp=...', since the
        // common query already begins with '&'.
        sb.append("?openkey=");
        sb.append(UrlEncoder.encode(openKey));
        sb.append(commonQuery);
        return sb.toString();
    }
}
