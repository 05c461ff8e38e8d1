package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Phone login check: exchanges a proven phone user (openid + SMS code or one-click) or a stored
 * atk/rtk pair for new tokens. The path is not named in the tree; it follows /auth/*_verify_login.
 */
public class PhoneVerifyLoginRequest extends PhoneVerifyRequest {
    private final RequestInfo info;
    private final String accessToken;
    private final String refreshToken;
    private final String openId;
    private final String deviceId;
    private final String captchaType;
    private final String captchaCode;
    private final boolean autoRetry;
    private final boolean checked;
    private boolean retried = false;
    private Callback<PhoneLoginResponse> callback;

    private PhoneVerifyLoginRequest(Builder b, boolean checked) {
        super("/auth/phone_verify_login");
        this.info = new RequestInfo(b.loginType, b.flag, b.scene, b.phone);
        this.accessToken = b.accessToken;
        this.refreshToken = b.refreshToken;
        this.openId = b.openId;
        this.deviceId = b.deviceId;
        this.captchaType = b.captchaType;
        this.captchaCode = b.captchaCode;
        this.autoRetry = b.autoRetry;
        this.checked = checked;
    }

    public RequestInfo getInfo() {
        return info;
    }

    @Override
    public void execute(Callback<PhoneLoginResponse> callback) {
        this.callback = callback;
        // A checked request needs an openid; without one it fails here and is not sent.
        if (checked && TextUtils.isEmpty(openId)) {
            onError(104008, "phone verify login openid empty");
            return;
        }
        RequestDispatcher.getInstance().send(this);
    }

    @Override
    protected String buildUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("atk", UrlEncoder.encode(accessToken));
        params.put("rtk", UrlEncoder.encode(refreshToken));
        params.put("deviceId", UrlEncoder.encode(deviceId));
        params.put("deviceIdType", String.valueOf(DeviceId.getInstance().getIdType()));
        params.put("mobile", UrlEncoder.encode(info.getPhone()));
        params.put("smsCode", UrlEncoder.encode(captchaCode));
        params.put("captchaType", UrlEncoder.encode(captchaType));
        params.put("scene", UrlEncoder.encode(info.getScene()));
        params.put("loginType", String.valueOf(info.getType()));
        params.put("channel", UrlEncoder.encode(SdkContext.getInstance().getChannel()));
        params.put("offerid", UrlEncoder.encode(SdkContext.getInstance().getOfferId()));
        try {
            return getUrlPrefix() + "?" + buildFullQuery(ePlatform.Phone, openId, params);
        } catch (Exception e) {
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
    }

    @Override
    protected void onResponse(int code, JsonWrapper json) {
        PhoneLoginResponse response = new PhoneLoginResponse(info.getType());
        response.setPhone(info.getPhone());
        response.parse(code, json);
        deliver(response);
    }

    @Override
    protected void onError(int code, String message) {
        if (autoRetry && !retried) {
            retried = true;
            Logger2.debug("YSDK.PhoneVerifyLoginRequest", "retry after " + code);
            RequestDispatcher.getInstance().send(this);
            return;
        }
        // Parsed like a server answer with that ret, so the response carries a failed login ret.
        PhoneLoginResponse response = new PhoneLoginResponse(info.getType());
        response.setPhone(info.getPhone());
        JsonWrapper json = new JsonWrapper();
        try {
            json.put("ret", code);
            json.put("msg", message);
        } catch (JSONException ignored) {
        }
        response.parse(code, json);
        response.setErrorCode(code);
        deliver(response);
    }

    private void deliver(PhoneLoginResponse response) {
        if (callback != null) {
            callback.onResult(info, response);
        }
    }

    /** What the caller asked for: login type (0 manual, 1/2 automatic), flag, scene and phone. */
    public static class RequestInfo {
        private final int type;
        private final int flag;
        private final String scene;
        private final String phone;

        RequestInfo(int type, int flag, String scene, String phone) {
            this.type = type;
            this.flag = flag;
            this.scene = scene;
            this.phone = phone;
        }

        public int getType() {
            return type;
        }

        public int getFlag() {
            return flag;
        }

        public String getScene() {
            return scene;
        }

        public String getPhone() {
            return phone;
        }
    }

    public static class Builder {
        private String accessToken = "";
        private String refreshToken = "";
        private String openId = "";
        private String deviceId = "";
        private String phone = "";
        private String captchaType = "";
        private String captchaCode = "";
        private String scene = "";
        private int flag;
        private int loginType;
        private boolean autoRetry;

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken == null ? "" : accessToken;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken == null ? "" : refreshToken;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId == null ? "" : openId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId == null ? "" : deviceId;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone == null ? "" : phone;
            return this;
        }

        public Builder setCaptchaType(String captchaType) {
            this.captchaType = captchaType == null ? "" : captchaType;
            return this;
        }

        public Builder setCaptchaCode(String captchaCode) {
            this.captchaCode = captchaCode == null ? "" : captchaCode;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene == null ? "" : scene;
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        /** Sends once more after a transport failure. */
        public Builder setAutoRetry(boolean autoRetry) {
            this.autoRetry = autoRetry;
            return this;
        }

        /** A request that is not sent without an openid. */
        public PhoneVerifyLoginRequest build() {
            return new PhoneVerifyLoginRequest(this, true);
        }

        public PhoneVerifyLoginRequest buildUnchecked() {
            return new PhoneVerifyLoginRequest(this, false);
        }
    }
}
