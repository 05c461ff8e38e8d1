/*
 * Checks a phone number and an identity, then sends an SMS code request through RequestDispatcher.
 * The StatusListener gets onInfo with the response when ret is 0, and onProgress with ret and
 * errorCode otherwise.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class SendPhoneSmsCodePresenterImpl implements SendPhoneSmsCodePresenter {

    /**
     * 视图元素
     */
    private StatusListener view;

    public SendPhoneSmsCodePresenterImpl(@NonNull StatusListener view) {
        this.view = view;
    }


    @Override
    public void report(String phone, String identity) {
        // Empty input never reaches the network. The phone is checked first; a missing phone
        // reports 101415 and a missing identity 101416, both with status 1.
        if (TextUtils.isEmpty(phone)) {
            view.onProgress(1, 101415,-1);
            return;
        }

        if (TextUtils.isEmpty(identity)) {
            view.onProgress(1, 101416,-1);
            return;
        }

        SmsCodeRequest request = new SmsCodeRequest(phone, identity, new ObjectCallback<SmsCodeResponse>() {
            @Override
            public void onResult(SmsCodeResponse result) {
                Logger.info("YSDK.SendPhoneSmsCodePresenterImpl", "sendSmsCode " + result.toString());
                if (result.ret == 0) {
                    view.onInfo(result);
                } else {
                    view.onProgress(result.ret, result.errorCode, -1);
                }
            }
        });

        RequestDispatcher.getInstance().send(request);
    }
}
