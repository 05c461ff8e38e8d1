/*
 * Phone-number request variant with data type 2 whose results are MobileDataRecord objects;
 * parseResponse makes a fresh record and lets it read the error code and JSON wrapper itself.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

public class OauthRequest extends PhoneNumberRequest {

    public OauthRequest(@NonNull String userId, String clientIp, ObjectCallback callback) {
        super(userId, clientIp, callback);
    }

    @Override
    protected MobileDataRecord parseResponse(int errorCode, JsonWrapper wrapper) {
        MobileDataRecord record = new MobileDataRecord();

        record.parse(errorCode, wrapper);
        return record;
    }

    @Override
    protected int getDataType() {
        return 2;
    }

    @Override
    protected MobileDataRecord createResponse() {
        return new MobileDataRecord();
    }
}
