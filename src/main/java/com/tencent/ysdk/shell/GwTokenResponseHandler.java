/*
 * Receives the masked-number reply in the phone login flow. On ret 0 it posts a
 * ShowPhoneDialogTask to the UI thread with the reply and the kept gateway token; otherwise it
 * reports failure through the owning phone login handler.
 */
package com.tencent.ysdk.shell;

class GwTokenResponseHandler implements ObjectCallback {
    final PhoneGwTokenCallback gwTokenCallback;
    final String gwToken;

    public void handleResponse(OauthParams response) {
        Logger2.debug("YSDK.Phone",
                "response= " + response.toString() + " , ret= " + response.ret);
        if (response.ret == 0) {
            DialogUtils.runOnUiThread(new ShowPhoneDialogTask(this, response));
        } else
            gwTokenCallback.phoneLoginHandler.notifyFailure();
    }

    @Override
    public void onResult(Object obj) {
        handleResponse((OauthParams) obj);
    }



    GwTokenResponseHandler(PhoneGwTokenCallback callback, String gwToken) {
        this.gwTokenCallback = callback;
        this.gwToken = gwToken;
    }
}
