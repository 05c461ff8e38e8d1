/*
 * Holds the fields of a proven phone login, filled through Builder and turned into a
 * PhoneVerifyLoginRequest by toVerifyRequest. Every field starts as an empty string and each
 * builder setter maps null to empty, so the getters never return null.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

/**
 * A phone user whose number has been proven (one-click gateway or SMS code), ready for the verify
 * login request.
 */
public class OauthUser {
    private String openId = "";
    private String deviceId = "";
    private String phoneNumber = "";
    private String captchaType = "";
    private String captchaCode = "";
    private String loginType = "";

    public String getOpenId() {
        return openId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    /** "9" one-click, "10" SMS code, "11" cloud one-click. */
    public String getLoginType() {
        return loginType;
    }

    /** The verify login request for this user (login type 0, scene = the flow's login type). */
    @NonNull
    public PhoneVerifyLoginRequest toVerifyRequest() {
        // The flow's login type ("9", "10" or "11") travels as the scene, while the request's own
        // login type is fixed at 0; e.g. an SMS-code user yields scene "10" and login type 0.
        return new PhoneVerifyLoginRequest.Builder()
                .setOpenId(openId)
                .setDeviceId(deviceId)
                .setPhone(phoneNumber)
                .setCaptchaType(captchaType)
                .setCaptchaCode(captchaCode)
                .setScene(loginType)
                .setLoginType(0)
                .build();
    }

    @Override
    public String toString() {
        // Only openId and loginType are printed; phone number, device id and captcha code are left
        // out of the text.
        return "OauthUser{openId='" + openId + "', loginType='" + loginType + "'}";
    }

    public static class Builder {
        /**
         * Setters write straight into this one instance and build returns that same object, so
         * setters called after build still change the returned user, and repeated builds return
         * the same object.
         */
        private final OauthUser user = new OauthUser();

        public Builder setOpenId(String openId) {
            user.openId = openId == null ? "" : openId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            user.deviceId = deviceId == null ? "" : deviceId;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            user.phoneNumber = phoneNumber == null ? "" : phoneNumber;
            return this;
        }

        public Builder setCaptchaType(String captchaType) {
            user.captchaType = captchaType == null ? "" : captchaType;
            return this;
        }

        public Builder setCaptchaCode(String captchaCode) {
            user.captchaCode = captchaCode == null ? "" : captchaCode;
            return this;
        }

        public Builder setLoginType(String loginType) {
            user.loginType = loginType == null ? "" : loginType;
            return this;
        }

        public OauthUser build() {
            return user;
        }
    }
}
