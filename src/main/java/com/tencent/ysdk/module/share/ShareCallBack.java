package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

/**
 * Result of one share: exactly one of the three is called.
 */
public interface ShareCallBack {
    /**
     * On success the ShareRet carries retCode 0.
     */
    void onSuccess(ShareRet ret);

    void onCancel(ShareRet ret);

    void onError(ShareRet ret);
}
