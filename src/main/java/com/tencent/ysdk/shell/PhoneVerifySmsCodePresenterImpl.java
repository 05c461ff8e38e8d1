/*
 * Verifies a phone login SMS code by sending a VerifySmsCodeRequest through RequestDispatcher and
 * reporting the outcome to the view. A ret of 0 yields an OauthUser built from the response, the
 * device id and the caller's phone and captcha details; any other ret goes to onFailure.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

public class PhoneVerifySmsCodePresenterImpl implements PhoneVerifySmsCodePresenter {
    private PhoneOauthView view;

    public PhoneVerifySmsCodePresenterImpl(@NonNull PhoneOauthView view) {
        this.view = view;
    }

    /**
     * msgSeq and phoneNum go into the request, while captchaCode and captchaType are used only to
     * build the OauthUser on success.
     */
    @Override
    public void verifySmsCode(String msgSeq, final String phoneNum, final String captchaCode,
                              String captchaType) {
        VerifySmsCodeRequest request = new VerifySmsCodeRequest(msgSeq, phoneNum,
                new ObjectCallback<CheckSmsCodeResponse>() {
                    @Override
                    public void onResult(CheckSmsCodeResponse response) {
                        Logger2.debug("YSDK.PhoneVerifySmsCodePresenterImpl",
                                "verifySmsCode response= " + response.toString());
                        if (response.ret == 0) {

                            view.onSuccess(buildVerifyRequest(phoneNum, captchaCode, captchaType,
                                    response));
                        } else {

                            // Passes ret, errorCode and msg unchanged for the view to interpret.
                            view.onFailure(response.ret, response.errorCode, response.msg);
                        }
                    }
                });
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Login type is always the literal "10" for this flow; the open id comes from the server
     * response, not from the caller.
     */
    private OauthUser buildVerifyRequest(String phoneNum, String captchaCode, String captchaType,
                                         CheckSmsCodeResponse response) {
        OauthUser.Builder builder = new OauthUser.Builder();
        OauthUser oauthUser =
                builder.setOpenId(response.getOpenId())
                        .setDeviceId(DeviceId.getInstance().getDeviceId()).setPhoneNumber(phoneNum)
                        .setCaptchaType(captchaType)
                        .setLoginType("10").setCaptchaCode(captchaCode).build();

        return oauthUser;
    }
}
