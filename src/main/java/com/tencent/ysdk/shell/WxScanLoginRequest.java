/*
 * Builds the request for the /auth/wx_scan_code_login endpoint and routes its outcome to an
 * ObjectCallback. buildUrl adds openappid, the URL-encoded scope and noncestr, then the common WX
 * query parameters. Both a response and an error are parsed into a WxScanLoginResponse, and that
 * response reaches the callback when one was given.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

import java.net.URLEncoder;

public class WxScanLoginRequest extends BaseRequest {
    String appId;
    String scope;
    String nonceStr;

    @Override
    protected void onResponse(int ret, JsonWrapper responseMapWrapper) {
        // The ret code and JSON go to parseResponse; when callback is null, the parsed response is
        // dropped.
        BaseResponse2 response = new WxScanLoginResponse();
        response.parseResponse(ret, responseMapWrapper);
        if (callback != null) {
            callback.onResult(response);
        }
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        BaseResponse2 response = new WxScanLoginResponse();
        // Errors take the same path to the callback as responses, so callers check the parsed
        // response to tell a failure from a success.
        response.parseError(errorCode, errorMsg);
        if (callback != null) {
            callback.onResult(response);
        }
    }

    private ObjectCallback callback;

    public WxScanLoginRequest(String openId, String appId, String scope, String nonceStr, String authGuestId, ObjectCallback callback) {
        super("/auth/wx_scan_code_login");
        this.appId = appId;
        this.scope = scope;
        this.nonceStr = nonceStr;
        this.callback = callback;
        // Asks the base request to include the IMEI.
        useImei = true;
    }

    @Override
    protected String buildUrl() {
        // With appId "a", scope "s x" and nonceStr "n", the query begins
        // "?openappid=a&scope=s+x&noncestr=n", then the common parameters follow. Only scope is
        // encoded, and any exception yields an empty string.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("?");
            // appID就是 openappid
            sb.append("openappid").append("=").append(appId);
            sb.append("&");
            sb.append("scope").append("=").append(URLEncoder.encode(scope,"UTF-8"));
            sb.append("&");
            sb.append("noncestr").append("=").append(nonceStr);
            Logger2.debug(sb.toString());
            String commStr = buildQuery(ePlatform.WX, "");
            return getUrlPrefix() + sb.append(commStr).toString();
        } catch (Exception e){
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
    }
}
