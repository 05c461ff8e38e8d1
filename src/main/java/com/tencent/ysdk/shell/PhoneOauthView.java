/*
 * Receives a phone sign-in result: a user, or codes and message.
 */
package com.tencent.ysdk.shell;

public interface PhoneOauthView {

    void onSuccess(OauthUser oauthUser);

    void onFailure(int errorCode, int subErrCode, String errMsg);
}
