/*
 * Pairs one Tencent instance with a single ShareListener. prepare writes the details of the share
 * about to start onto that listener and returns the helper that sends it. QQ's answer comes in
 * through onActivityResult, and the listener turns it into a ShareRet for
 * ShareModule.notifyResult. Because the listener is shared, a second prepare before the first
 * answer arrives makes both answers report the later share's details.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.impl.ShareRet;

/**
 * QQ side of sharing: the Tencent instance, the share helper, and the listener that turns QQ's
 * answer into a ShareRet for the share module.
 */
public class QqShareModule {
    private final ShareListener listener;
    private final QqShareHelper helper;

    public QqShareModule(String appId, Context context, ShareModule module) {
        this.listener = new ShareListener(module);
        this.helper = new QqShareHelper(Tencent.createInstance(appId, context), listener);
    }

    /** The helper sends the share; the listener reports it as the given share. */
    public QqShareHelper prepare(ShareRet.ShareType shareType, boolean isFromCap, String extInfo) {
        listener.shareType = shareType;
        listener.isFromCap = isFromCap;
        listener.extInfo = extInfo;
        return helper;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whatever Tencent.onActivityResultData returns for these codes; the outcome goes
        // to the same listener that prepare filled in.
        return Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    public static class ShareListener implements IUiListener {
        private final ShareModule module;
        /**
         * Mutable and set only by prepare; they stay null or false until the first prepare.
         */
        private ShareRet.ShareType shareType;
        private boolean isFromCap;
        private String extInfo;

        ShareListener(ShareModule module) {
            this.module = module;
        }

        @Override
        public void onComplete(Object response) {
            module.notifyResult(ShareModule.RESULT_SUCCESS, new ShareRet(shareType, isFromCap, 0, "", extInfo));
        }

        @Override
        public void onError(UiError error) {
            // String.valueOf turns a null errorDetail into the text "null" instead of failing.
            module.notifyResult(ShareModule.RESULT_ERROR, new ShareRet(shareType, isFromCap, error.errorCode,
                    String.valueOf(error.errorDetail), extInfo));
        }

        @Override
        public void onCancel() {
            module.notifyResult(ShareModule.RESULT_CANCEL, new ShareRet(shareType, isFromCap, ShareModule.RET_CANCEL,
                    "user cancel", extInfo));
        }

        @Override
        public void onWarning(int code) {
            // A warning is only logged; no ShareCallBack call follows from it.
            Logger2.warn("YSDK_SHARE", "QQ share warning " + code);
        }
    }
}
