/*
 * Starts the phone one-click login chain and holds its callback. onResult or onRequest stores the
 * IntCallback and sends a GwUrlRequest. A ret of 0 passes the returned URL list to
 * CellularGwTokenRequest with a PhoneGwTokenCallback, and each failing step calls notifyFailure.
 */
package com.tencent.ysdk.shell;

import java.util.List;

public class PhoneLoginHandler implements ResponseCallbacks {
    private void requestGwUrl() {
        GwUrlRequest request = new GwUrlRequest(new ObjectCallback() {
            public void onResult(OauthUrlResponse response) {
                Logger2.debug("YSDK.Phone", "getGwUrlResult= " + response.toString());
                if (response.ret == 0) {
                    onGwUrlReceived(response);
                } else
                    notifyFailure();
            }

            @Override
            public void onResult(Object obj) {
                onResult((OauthUrlResponse) obj);
            }
        });
        RequestDispatcher.getInstance().send(request);
    }

    public int getRetCode() {
        // notifyFailure reports this value, so a failure reaches the callback as 0.
        return 0;
    }

    /**
     * Read by ShowPhoneDialogTask for the dialog and overwritten by each new login request; a null
     * value makes notifyFailure do nothing.
     */
    ResponseCallbacks.IntCallback callback;
    @Override
    public void onResult(ResponseCallbacks.IntCallback callback) {
        this.callback = callback;
        requestGwUrl();
    }

    private void onGwUrlReceived(OauthUrlResponse response) {
        List urlList = response.getUrls();
        CellularGwTokenRequest gwTokenRequest = new CellularGwTokenRequest();
        gwTokenRequest.fetchGwTokens(urlList, new PhoneGwTokenCallback(this, response));
    }

    final void notifyFailure() {
        IntCallback callback = this.callback;
        if (callback != null) {
            callback.onIntResult(getRetCode());
        }
    }

    @Override
    public void onRequest(LoginRequest request, IntCallback intCallback) {
        onResult(intCallback);
    }
}
