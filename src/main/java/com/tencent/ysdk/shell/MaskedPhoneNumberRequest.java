/*
 * Phone-number request variant that reports data type 1 and turns the reply into OauthParams
 * tagged with this request's msgId.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

public class MaskedPhoneNumberRequest extends PhoneNumberRequest {
    public MaskedPhoneNumberRequest(@NonNull String url, String msgId, ObjectCallback callback) {
        super(url, msgId, callback);
    }


    @Override
    protected int getDataType() {
        // The value 1 is what distinguishes this request from other PhoneNumberRequest subclasses.
        return 1;
    }

    @Override
    protected OauthParams createResponse() {
        return new OauthParams();
    }

    @Override
    protected OauthParams parseResponse(int retCode, JsonWrapper retJson) {
        OauthParams oauthParams = new OauthParams();
        oauthParams.parse(retCode, retJson);
        // msgId is copied onto the parsed result so the caller can match a reply to its request.
        oauthParams.msgId = msgId;
        return oauthParams;
    }
}
