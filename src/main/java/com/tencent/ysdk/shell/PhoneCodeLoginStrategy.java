/*
 * Both callbacks hide any loading indicator and then open the SMS-code phone login dialog on the
 * UI thread. onResult has no request of its own, so it builds a fresh LoginRequest, and its
 * isEnabled flag and the listener are what the dialog receives.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

/**
 * 弹起登录框
 */
public class PhoneCodeLoginStrategy implements ResponseCallbacks {


    @Override
    public void onResult(IntCallback listener) {
        LoadingManager.getInstance().hideLoading();
        LoginRequest req = new LoginRequest();
        dispatch(req, listener);
    }

    @Override
    public void onRequest(final LoginRequest request, IntCallback listener) {
        LoadingManager.getInstance().hideLoading();
        dispatch(request, listener);
    }

    private void dispatch(@NonNull final LoginRequest request, final ResponseCallbacks.IntCallback listener) {
        // The dialog is created and shown inside the UI-thread runnable, so either callback can be
        // invoked from any thread.
        DialogUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showDialogSafely(new SendPhoneSmsDialog(request.isEnabled(), new DialogParams(listener)));
            }
        });
    }
}
