/*
 * Sends an OauthRequest built from the caller's text and params through RequestDispatcher and
 * routes the reply to the OauthView: a nonzero errorCode goes to onError, zero goes to onSuccess.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

public class PhoneOauthPresenter {
    private OauthView view;

    public void oauth(String reqText, OauthParams params) {
        // Exceptions while building or sending the request are only logged; the view gets no
        // callback for them.
        try {
            requestOauth(reqText, params);
        } catch (Exception e) {
            Logger2.error("YSDK.PhoneOauthPresenterImpl", "oauth fail " + e.getMessage());
        }
    }

    private void dispatchResult(MobileDataRecord record) {
        if (view != null) {
            view.onSuccess(record);
        }
    }

    public PhoneOauthPresenter(@NonNull OauthView view) {
        this.view = view;
    }

    private void requestOauth(String reqText, OauthParams params) {
        OauthRequest request = new OauthRequest(reqText, params.getRequestData(),
                new ObjectCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The cast relies on the request delivering a MobileDataRecord.
                        MobileDataRecord record = (MobileDataRecord) result;
                        if (record.errorCode != 0) {
                            view.onError(record.ret, record.errorCode, record.msg);
                        } else {
                            dispatchResult(record);
                        }
                    }
                });
        RequestDispatcher.getInstance().send(request);
    }
}
