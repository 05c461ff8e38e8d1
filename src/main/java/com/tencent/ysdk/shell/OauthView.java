package com.tencent.ysdk.shell;

/**
 * Outcome listener: success carries a MobileDataRecord, and failure carries mt_code plus an error
 * code and message.
 */
public interface OauthView {
    /**
     * 成功时回调
     */
    void onSuccess(MobileDataRecord record);

    /**
     * 失败时回调
     */
    void onError(int mt_code, int errorCode, String errorMessage);

}
