/*
 * Routes phone login among three handlers held as fields. login() starts a flow chosen from the
 * phone state and returns the login type it picked. onPhoneLoginResult passes a later request to
 * the quick or phone code handler according to the request's type. Each handler gets a new
 * PhoneLoginCallback that relays events to the caller's LoginListener, so the login outcome
 * reaches the listener rather than the returned result.
 */
package com.tencent.ysdk.shell;

public class PhoneLoginStrategyImpl implements PhoneLoginStrategy {


    private final ResponseCallbacks quickLoginStrategy = new PhoneLoginHandler();
    private final ResponseCallbacks phoneCodeLoginStrategy = new PhoneCodeLoginStrategy();
    private final ResponseCallbacks bindLoginStrategy = new PhoneOneClickLogin();

    @Override
    public PhoneLoginStrategy.PhoneLoginResult login(final LoginListener loginListener) {
        // The phone state picks the flow. The cloud environment uses bind login with type "11", a
        // normal device on the cellular network uses quick login with "9", and anything else falls
        // back to phone code login with "10".
        int phoneState = PhoneChecker.getInstance().quickPickPhoneState();
        Logger2.debug("YSDK.PhoneLoginStrategyImpl", "quickPickPhoneState " + phoneState);
        // The result records only the chosen type. The type is set before the handler call, so if
        // the handler throws, the exception is logged and the type is still returned; for example,
        // a cellular state still yields "9".
        PhoneLoginStrategy.PhoneLoginResult result = new PhoneLoginStrategy.PhoneLoginResult();
        try {
            if (PhoneChecker.getInstance().isCloudState(phoneState)) {
                result.setLoginType("11");
                bindLoginStrategy.onResult(new PhoneLoginCallback(loginListener));
            } else if (PhoneChecker.getInstance().isCellularState(phoneState)) {
                result.setLoginType("9");
                quickLoginStrategy.onResult(new PhoneLoginCallback(loginListener));
            } else {
                result.setLoginType("10");
                phoneCodeLoginStrategy.onResult(new PhoneLoginCallback(loginListener));
            }
        } catch (Exception e) {
            Logger2.error("YSDK.PhoneLoginStrategyImpl", "phone login fail " + e.getMessage());
        }
        return result;
    }

    @Override
    public void onPhoneLoginResult(LoginRequest request, LoginListener loginListener) {
        // A null request is ignored and no listener method is called.
        if (request == null) {
            return;
        }
        int type = request.getType();
        // Type 0 goes to quick login and type 1 to phone code login. Any other type is dropped
        // without notifying the listener.
        switch (type) {
            case 0: {
                quickLoginStrategy.onRequest(request, new PhoneLoginCallback(loginListener));
                break;
            }
            case 1: {
                phoneCodeLoginStrategy.onRequest(request, new PhoneLoginCallback(loginListener));
                break;
            }
            default:

        }
    }

    /**
     * Relays handler events to the wrapped listener. Every method except onIntResult skips the
     * call when the listener is null.
     */
    private class PhoneLoginCallback implements ResponseCallbacks.IntCallback {
        private LoginListener callback;

        @Override
        public void onIntResult(int value) {
            // A value of 0 passes this callback back to the phone code handler and then reports
            // success. Any other value does nothing.
            if (value == 0) {
                phoneCodeLoginStrategy.onResult(this);
                callback.onSuccess();
            }
        }

        @Override
        public void onError(int ret, int flag, String msg) {
            if (callback != null) {
                callback.onError(ret, flag, msg);
            }

        }

        @Override
        public void onResult(OauthUser oauthUser) {
            if (callback != null) {
                callback.onResult(oauthUser);
            }
        }

        public PhoneLoginCallback(LoginListener callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.onSuccess();
            }

        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onTimeout() {
            if (callback != null) {
                callback.onTimeout();
            }
        }

        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }
        }
    }
}
