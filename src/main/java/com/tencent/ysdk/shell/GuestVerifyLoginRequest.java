/*
 * Builds and handles the guest login check request sent to "/auth/guest_verify_login". buildUrl
 * assembles the query from the SdkContext channel and offer ids, the ReportManager device data,
 * the registration channel, the optional openId, the legacy IMEI, the guest platform name, an
 * anti-addiction switch and visitorSwitch. It then appends the common parameters from buildQuery.
 * Both the server reply and an error are wrapped in a UserCheckResponse and handed to the callback
 * when one is set.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * 游客登录审核
 */
public class GuestVerifyLoginRequest extends BaseRequest {
    private String regChannel = "";
    private String openId = "";
    /**
     * Stays -1 unless setVisitorSwitch is called. buildUrl reads it when it runs, so the setter
     * must be called before then.
     */
    private int visitorSwitch = -1;
    private ObjectCallback callback;

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    protected void onResponse(int status, JsonWrapper data) {
        UserCheckResponse response = new UserCheckResponse();
        response.parse(status, data);

        if (callback != null) {
            callback.onResult(response);
        }

    }

    @Override
    protected void onError(int errorCode, String data) {
        // Errors reach the callback as the same UserCheckResponse type as replies, so one handler
        // covers both.
        UserCheckResponse response = new UserCheckResponse();
        response.setError(errorCode, data);

        if (callback != null) {
            callback.onResult(response);
        }
    }

    public GuestVerifyLoginRequest(String openId, String regChannel, ObjectCallback callback) {
        super("/auth/guest_verify_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;

        useImei = true;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        SdkContext ctx = SdkContext.getInstance();

        sb.append("?");
        sb.append("channel");
        sb.append("=");
        sb.append(UrlEncoder.encode(ctx.getChannelId()));
        sb.append("&");
        sb.append("offerid");
        sb.append("=");
        sb.append(UrlEncoder.encode(ctx.getOfferId()));

        sb.append("&");
        sb.append("deviceid");
        sb.append("=");
        sb.append(UrlEncoder.encode(ReportManager.getInstance().getStatData()));

        //显示接入渠道（用户注册的渠道）
        sb.append("&");
        sb.append("regChannel");
        sb.append("=");
        sb.append(UrlEncoder.encode(regChannel));

        // The openid key is left out when openId is null or empty. regChannel, by contrast, is
        // always sent as a key.
        if (!StringUtils.isEmpty(openId)) {
            sb.append("&");
            sb.append("openid");
            sb.append("=");
            sb.append(UrlEncoder.encode(openId));
        }
        String legacyImei = DeviceIdUtil.getLegacyImei(ctx.getCurrentApplication());
        // A missing IMEI is sent as an empty mac value; the key itself is kept.
        if (StringUtils.isEmpty(legacyImei)) {
            legacyImei = "";
        }
        sb.append("&");
        sb.append("mac");
        sb.append("=");
        sb.append(UrlEncoder.encode(legacyImei));

        ePlatform platform = ePlatform.Guest;
        String platformName = PlatformUtil2.getPlatformName(platform);
        Logger.info("final platform:" + platformName);
        sb.append("&");
        sb.append("platform");
        sb.append("=");
        sb.append(UrlEncoder.encode(platformName));

        // Sent as "1" or "0"; when YSDK_ANTIADDICTION_SWITCH is not set, the default false gives
        // "0".
        String clientHopeSwitch = SwitchConfig.getBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? "1" : "0";
        sb.append("&");
        sb.append("client_hope_switch");
        sb.append("=");
        sb.append(UrlEncoder.encode(clientHopeSwitch));

        sb.append("&");
        sb.append("visitor_switch");
        sb.append("=");
        sb.append(UrlEncoder.encode(String.valueOf(visitorSwitch)));

        String sign;
        try {
            // The common parameters are built for ePlatform.Guest and the openId. If that throws,
            // the whole URL is "" rather than a partial one.
            sign = buildQuery(platform, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        Logger.info(sb.toString());

        // The order is the prefix, then the query beginning with "?", then the common parameter
        // string appended straight after the visitor_switch value.
        return getUrlPrefix() + sb.append(sign).toString();
    }
}
