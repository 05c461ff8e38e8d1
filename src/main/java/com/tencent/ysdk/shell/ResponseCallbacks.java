package com.tencent.ysdk.shell;

public interface ResponseCallbacks {

    void onRequest(RequestInfo request, IntCallback callback);

    void onResult(IntCallback callback);

    /**
     * Callback that delivers a single int result.
     */
    public interface IntCallback extends BaseCallback {

        void onIntResult(int value);
    }

}
