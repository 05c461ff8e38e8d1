/*
 * Runs the phone login strategy on each resolve call and maps its events onto the
 * VerifyUiListener. A user from the strategy becomes a PhoneVerifyLoginRequest built from its ids,
 * phone, captcha fields and login type. Errors, timeout and cancel become fail or cancel calls.
 * The returned Info reads its type from the strategy's result.
 */
package com.tencent.ysdk.shell;

/**
 * Starts the flow PhoneLoginStrategyImpl picks and turns its events into the phone module's
 * VerifyUiListener calls: a proven number becomes a verify-login request.
 */
public class DefaultLoginTypeProvider implements LoginTypeProvider {
    /**
     * One strategy per provider, reused by every resolve call.
     */
    private final PhoneLoginStrategy strategy = new PhoneLoginStrategyImpl();

    @Override
    public Info resolve(final VerifyUiListener listener) {
        final PhoneLoginStrategy.PhoneLoginResult result = strategy.login(new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int ret, int flag, String msg) {
                listener.onVerifyPhoneFail(ret, flag, msg);
            }

            @Override
            public void onResult(OauthUser user) {
                listener.onVerifyRequest(new PhoneVerifyLoginRequest.Builder()
                        .setOpenId(user.getOpenId())
                        .setDeviceId(user.getDeviceId())
                        .setPhone(user.getPhoneNumber())
                        .setCaptchaType(user.getCaptchaType())
                        .setCaptchaCode(user.getCaptchaCode())
                        .setScene(user.getLoginType())
                        .setLoginType(1)
                        .build());
            }

            @Override
            public void onCancel() {
                listener.onVerifyPhoneCancel();
            }

            @Override
            public void onTimeout() {
                // A timeout reaches the listener as ret 1, flag 9000.
                listener.onVerifyPhoneFail(1, 9000, "phone login timeout");
            }
        });
        return new Info() {
            @Override
            public String getType() {
                // Read from the login result each time getType is called, not copied when resolve
                // returns.
                return result.getLoginType();
            }
        };
    }
}
