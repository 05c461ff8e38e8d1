/*
 * Runs on the UI thread after the masked number arrives. It hides the loading indicator, then
 * shows the one-click phone dialog with the gateway token, the response and the phone login
 * handler's callback.
 */
package com.tencent.ysdk.shell;

class ShowPhoneDialogTask implements Runnable {
    final OauthParams response;
    final GwTokenResponseHandler responseHandler;

    @Override
    public void run() {
        LoadingManager.getInstance().hideLoading();

        PhoneOneClickDialog dialog = new PhoneOneClickDialog(responseHandler.gwToken, response,
                responseHandler.gwTokenCallback.phoneLoginHandler.callback);
        dialog.show();
    }

    ShowPhoneDialogTask(GwTokenResponseHandler responseHandler, OauthParams response) {
        this.responseHandler = responseHandler;
        this.response = response;
    }
}
