/*
 * Hooks for a login request and its result, with IntCallback gathering the outcome calls a caller
 * can receive.
 */
package com.tencent.ysdk.shell;

public interface ResponseCallbacks {

    void onRequest(LoginRequest request, IntCallback callback);

    void onResult(IntCallback callback);

    public interface IntCallback extends BaseCallback {

        void onIntResult(int value);

        void onSuccess();

        void onError(int ret, int flag, String msg);

        void onResult(OauthUser user);

        void onCancel();

        void onTimeout();

        void onStart();
    }

}
