/*
 * Asks the server for the WeChat profile of an openid, passing its access token, and parses the
 * answer into a WxUserInfoResponse bound to that openid. When ret is 0 and a profile was parsed,
 * the profile is written to the local WeChat user table before the listener is told. An error
 * produces a response with the error set, and nothing is saved.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Fetches the WeChat profile of openId (/relation/wx_userinfo, named after /relation/qq_userinfo).
 */
public class WxUserInfoRequest extends BaseRequest {
    private final String openId;
    private final String accessToken;
    private final ObjectCallback listener;

    public WxUserInfoRequest(String openId, String accessToken, ObjectCallback listener) {
        super("/relation/wx_userinfo");
        this.openId = openId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        WxUserInfoResponse response = new WxUserInfoResponse(openId);
        response.parse(code, json);
        // saveUserInfo only updates an existing row, so a profile for an openid that has no stored
        // login is not kept.
        if (response.ret == 0 && response.personInfo != null) {
            WxUserTableModel.saveUserInfo(response.personInfo);
        }
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected void onError(int code, String error) {
        WxUserInfoResponse response = new WxUserInfoResponse(openId);
        response.setError(code, error);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected String buildUrl() {
        try {
            // The query starts with "?atk=" and the shared WX query is appended after it; a
            // failure building that part yields an empty string.
            return getUrlPrefix() + "?atk=" + UrlEncoder.encode(accessToken) + buildQuery(ePlatform.WX, openId);
        } catch (Exception e) {
            Logger2.error("YSDK_DOCTOR", "wx userinfo url params error " + e.getMessage());
            return "";
        }
    }
}
