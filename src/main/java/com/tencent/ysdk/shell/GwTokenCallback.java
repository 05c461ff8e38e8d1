package com.tencent.ysdk.shell;

/**
 * Receives the gateway token result and moves on to the phone info request.
 */
class GwTokenCallback implements CellularGwTokenRequest.GwTokenCallback {
    final OauthUrlResponse response;
    final PhoneLoginHandler phoneLoginHandler;

    @Override
    public void onSuccess(String gwToken) {
        Logger2.debug("YSDK.Phone", "getGwTokenResult= " + gwToken);
        // The request id from the first URL response pairs this token with that earlier request.
        MaskedPhoneNumberRequest request = new MaskedPhoneNumberRequest(gwToken, response.getRequestId(),
                new GwTokenResponseHandler(this, gwToken));
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void onError(int i, String s) {
        Logger2.debug("YSDK.Phone",
                "getGwTokenResultFail errorCode=" + i + " , errMsg= " + s);
        // The fetcher's error code and message are logged only; the caller gets the handler's
        // fixed code.
        phoneLoginHandler.notifyFailure();
    }

    GwTokenCallback(PhoneLoginHandler phoneLoginHandler, OauthUrlResponse response) {
        this.phoneLoginHandler = phoneLoginHandler;
        this.response = response;
    }
}
