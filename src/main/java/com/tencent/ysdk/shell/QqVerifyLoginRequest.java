/*
 * Builds the query string for the "/auth/qq_verify_login" endpoint from SDK context values and QQ
 * login tokens. It turns both server replies and failures into a QQUserCheckResponse passed to the
 * listener.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

public class QqVerifyLoginRequest extends BaseRequest {
    private LoginResult authInfo;
    private ObjectCallback listener;
    private int loginType;
    private int antiAddictionSwitch;
    /**
     * Sent as -1 unless setVisitorSwitch is called before the URL is built.
     */
    private int visitorSwitch = -1;

    public QqVerifyLoginRequest(int loginType, LoginResult authInfo, ObjectCallback listener) {
        super("/auth/qq_verify_login");
        this.authInfo = authInfo;
        this.listener = listener;
        this.useImei = true;
        this.loginType = loginType;
        // Read once at construction as 1 or 0 and sent as client_hope_switch.
        this.antiAddictionSwitch = (SwitchConfig.getBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0);
    }


    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        BaseResponse2 response = new QQUserCheckResponse();
        response.parse(code, json);
        if (listener != null) {
            listener.onResult(response);
        }

    }

    @Override
    protected void onError(int code, String message) {
        BaseResponse2 response = new QQUserCheckResponse();
        response.setError(code, message);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    protected String buildUrl() {
        com.tencent.ysdk.shell.framework.SdkContext sdkContext = com.tencent.ysdk.shell.framework.SdkContext.getInstance();
        StringBuilder builder = new StringBuilder();
        // Every value is URL-encoded except the constant flags and loginType, which is an int. For
        // example,
        // "?channel=..&offerid=..&atk=..&ptk=..&regChannel=..&isCheckATK=1&isCheckPTK=1&loginType=N&platform=..&client_hope_switch=0&visitor_switch=-1",
        // followed by the common parameters.
        builder.append("?");
        builder.append("channel").append("=").append(UrlEncoder.encode(sdkContext.getChannel())).append("&");
        builder.append("offerid").append("=").append(UrlEncoder.encode(sdkContext.getOfferId())).append("&");
        builder.append("atk").append("=").append(UrlEncoder.encode(this.authInfo.accessToken)).append("&");
        builder.append("ptk").append("=").append(UrlEncoder.encode(this.authInfo.payToken)).append("&");
        builder.append("regChannel").append("=").append(UrlEncoder.encode(this.authInfo.getRegChannel())).append("&");
        builder.append("isCheckATK").append("=").append("1").append("&");
        builder.append("isCheckPTK").append("=").append("1").append("&");
        builder.append("loginType").append("=").append(this.loginType);
        String finalPlatform = PlatformUtil2.getPlatformName(ePlatform.QQ);
        Logger2.debug("final platform:" + finalPlatform);
        builder.append("&");
        builder.append("platform").append("=").append(UrlEncoder.encode(finalPlatform)).append("&");
        builder.append("client_hope_switch").append("=").append(UrlEncoder.encode(String.valueOf(antiAddictionSwitch))).append("&");
        builder.append("visitor_switch").append("=").append(UrlEncoder.encode(String.valueOf(visitorSwitch)));

        // If the common parameters cannot be built, an empty string is returned instead of a
        // partial URL.
        try {
            builder.append(
                this.buildQuery(ePlatform.QQ, this.authInfo.open_id));

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getUrlPrefix() + builder.toString();
    }


}
