package com.tencent.ysdk.shell;

/**
 * Chooses and starts a phone login flow.
 */
public interface PhoneLoginStrategy {
    PhoneLoginResult login(LoginListener loginListener);

    void onPhoneLoginResult(LoginRequest request, LoginListener loginListener);

    /** The login type ("9", "10", "11") the chosen flow reports. */
    class PhoneLoginResult {
        private String loginType = "";

        public String getLoginType() {
            return loginType;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }
    }
}
