/*
 * Sends a stored WeChat login's openid and tokens to the server so that they are checked or
 * refreshed, as chosen by mode. The constructor fixes every query value and reads the
 * anti-addiction switch once from SwitchConfig. setVisitorSwitch must be called before the URL is
 * built for its value to be sent. buildUrl appends the pairs and then the shared WX query for the
 * openid. A server answer and a transport error both become a WxVerifyResponse for the optional
 * listener.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Checks (mode 1) or refreshes (mode 0) a stored WeChat login with the server
 * (/auth/wx_check_token; the path is not in the tree and was chosen after /auth/wx_verify_code).
 * The answer is a WxVerifyResponse, as for the code exchange.
 */
public class WxTicketRequest extends BaseRequest {
    private final int loginType;
    private final String openId;
    private final String accessToken;
    private final String refreshToken;
    private final String regChannel;
    private final int mode;
    private final ObjectCallback listener;
    private final int antiAddictionSwitch;
    /**
     * Sent as visitor_switch=-1 when setVisitorSwitch is never called.
     */
    private int visitorSwitch = -1;

    public WxTicketRequest(int loginType, String openId, String accessToken, String refreshToken,
                           String regChannel, int mode, ObjectCallback listener) {
        super("/auth/wx_check_token");
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.regChannel = regChannel;
        this.mode = mode;
        this.listener = listener;
        this.useImei = true;
        // The switch is read once, when the request is built, so a later change is not seen; true
        // is sent as 1, and false or unset as 0.
        this.antiAddictionSwitch = SwitchConfig.getBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
    }

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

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

    @Override
    protected String buildUrl() {
        SdkContext sdk = SdkContext.getInstance();
        StringBuilder url = new StringBuilder("?");
        // Strings are URL-encoded, while mode, loginType and the two switches go in as plain
        // digits; for example, mode 1 and loginType 2 give "&mode=1" and "&loginType=2".
        url.append("channel=").append(UrlEncoder.encode(sdk.getChannel()));
        url.append("&openid=").append(UrlEncoder.encode(openId));
        url.append("&atk=").append(UrlEncoder.encode(accessToken));
        url.append("&rtk=").append(UrlEncoder.encode(refreshToken));
        url.append("&regChannel=").append(UrlEncoder.encode(regChannel));
        url.append("&mode=").append(mode);
        url.append("&offerid=").append(UrlEncoder.encode(sdk.getOfferId()));
        url.append("&loginType=").append(loginType);
        url.append("&platform=").append(UrlEncoder.encode(PlatformUtil2.getPlatformName(ePlatform.WX)));
        url.append("&client_hope_switch=").append(antiAddictionSwitch);
        url.append("&visitor_switch=").append(visitorSwitch);
        try {
            // If the shared WX query cannot be built, an empty string is returned instead of a
            // partial URL.
            return getUrlPrefix() + url.append(buildQuery(ePlatform.WX, openId)).toString();
        } catch (Exception e) {
            Logger2.error("YSDK_DOCTOR", "wx ticket url params error " + e.getMessage());
            return "";
        }
    }
}
