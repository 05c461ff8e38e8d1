/*
 * Sends a WeChat authorization code to the /auth/wx_verify_code endpoint and hands a parsed
 * WxVerifyResponse to the callback, for both server replies and request errors. The query carries
 * the channel, code, offer id, login type, WX platform name and anti-addiction switch. The common
 * parameters from buildQuery follow them.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

public class WxVerifyCodeRequest extends BaseRequest {

    private String code;
    private ObjectCallback listener;
    private int loginType;//登录方式
    /**
     * Read once in the constructor: 1 when the YSDK_ANTIADDICTION_SWITCH config is true, otherwise
     * 0, which is also the value when it is unset.
     */
    private int antiAddictionSwitch;//防沉迷开关

    @Override
    protected void onResponse(int statusCode, JsonWrapper response) {
        WxVerifyResponse result = new WxVerifyResponse();
        result.parseResponse(statusCode, response);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        WxVerifyResponse result = new WxVerifyResponse();
        result.parseError(errorCode, errorMessage);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * The phone argument is not used; code is sent as the code parameter.
     */
    public WxVerifyCodeRequest(String phone, String code, int loginType, ObjectCallback listener) {
        super("/auth/wx_verify_code");
        this.code = code;
        this.listener = listener;
        this.useImei = true;
        this.loginType = loginType;
        this.antiAddictionSwitch = SwitchConfig.getBoolean("YSDK_ANTIADDICTION_SWITCH",false) ? 1 : 0;

    }

    /**
     * Channel, code, offer id and login type are appended as they are, while the platform name and
     * switch value go through UrlEncoder. If buildQuery throws, an empty URL is returned.
     */
    @Override
    protected String buildUrl() {
        SdkContext sdk = SdkContext.getInstance();
        StringBuilder url = new StringBuilder();
        url.append("?");

        url.append("channel");
        url.append("=");
        url.append(sdk.getChannel());

        url.append("&");
        url.append("code");
        url.append("=");
        url.append(this.code);

        url.append("&");
        url.append("offerid");
        url.append("=");
        url.append(SdkContext.getInstance().getOfferId());

        url.append("&");
        url.append("loginType");
        url.append("=");
        url.append(loginType);

        // The platform is fixed to WX, for both the platform parameter and the common query.
        ePlatform platform = ePlatform.WX;
        String platformName = PlatformUtil2.getPlatformName(platform);
        Logger2.log("final platform:" + platformName);
        url.append("&");
        url.append("platform");
        url.append("=");
        url.append(UrlEncoder.encode(platformName));

        url.append("&");
        url.append("client_hope_switch");
        url.append("=");
        url.append(UrlEncoder.encode(String.valueOf(antiAddictionSwitch)));

        String params;
        try {
            params = buildQuery(platform, "");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getUrlPrefix() + url.append(params).toString();
    }
}
