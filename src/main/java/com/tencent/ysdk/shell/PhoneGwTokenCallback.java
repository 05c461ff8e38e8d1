/*
 * Second step of phone login. On receiving a gateway token, it sends a MaskedPhoneNumberRequest
 * carrying that token and the request id from the earlier URL response, with a
 * GwTokenResponseHandler for the reply. On error it logs the code and message and reports failure
 * to the phone login handler.
 */
package com.tencent.ysdk.shell;

class PhoneGwTokenCallback implements CellularGwTokenRequest.GwTokenCallback {
    final OauthUrlResponse response;
    final PhoneLoginHandler phoneLoginHandler;

    @Override
    public void onSuccess(String gwToken) {
        Logger2.debug("YSDK.Phone", "getGwTokenResult= " + gwToken);
        MaskedPhoneNumberRequest request = new MaskedPhoneNumberRequest(gwToken, response.getRequestId(),
                new GwTokenResponseHandler(this, gwToken));
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger2.debug("YSDK.Phone",
                "getGwTokenResultFail errorCode=" + errorCode + " , errMsg= " + errorMsg);
        phoneLoginHandler.notifyFailure();
    }

    PhoneGwTokenCallback(PhoneLoginHandler phoneLoginHandler, OauthUrlResponse response) {
        this.phoneLoginHandler = phoneLoginHandler;
        this.response = response;
    }
}
