package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.DownloadTask;
import com.tencent.ysdk.shell.ShareJsbManager;

/**
 * The bridge the SDK's pages get: the base methods plus the H5 share methods, whose result goes
 * back to the page's callback through ShareJsbManager.
 */
public class YYBJsBridgeProxy extends BaseJsBridgeProxy {

    private DownloadTask shareTask;

    public YYBJsBridgeProxy(WebView webView, Context context, int type) {
        super(webView, context, type);
    }

    /** Keeps the forum share task bound to this page (DownloadTask.bindDownload). */
    public void regShareManagerBBS(DownloadTask task) {
        this.shareTask = task;
    }

    public void shareToQQ(Uri uri, int seq, String method, String cbk) {
        // The share methods only forward; ShareJsbManager answers the page through mJsBridge.
        ShareJsbManager.getInstance().shareToQQ(mJsBridge, uri, seq, method, cbk);
    }

    public void shareToQZone(Uri uri, int seq, String method, String cbk) {
        ShareJsbManager.getInstance().shareToQZone(mJsBridge, uri, seq, method, cbk);
    }

    public void shareToWeChat(Uri uri, int seq, String method, String cbk) {
        ShareJsbManager.getInstance().shareToWeChat(mJsBridge, uri, seq, method, cbk);
    }

    public void shareToWeChatTimeline(Uri uri, int seq, String method, String cbk) {
        ShareJsbManager.getInstance().shareToWeChatTimeline(mJsBridge, uri, seq, method, cbk);
    }

    /**
     * The captcha page's answer (jsb://captchaCallback/seq/cbk?type=status|result&ret=..&...): handed
     * on to CaptchaVerifyDialog as its local broadcast, the other query pairs as its data.
     */
    public void captchaCallback(Uri uri, int seq, String method, String cbk) {
        StringBuilder data = new StringBuilder();
        for (String name : uri.getQueryParameterNames()) {
            // type only picks the broadcast kind, so it is left out of the data.
            if (!"type".equals(name)) {
                // Pairs are joined with '&': ?type=result&ret=0&t=x gives "ret=0&t=x". Values are
                // taken decoded and are not encoded again.
                data.append(data.length() == 0 ? "" : "&").append(name).append("=").append(uri.getQueryParameter(name));
            }
        }
        android.content.Intent intent = new android.content.Intent("com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_ACTION_RECEIVER");
        // Any type other than status, including none, is sent as a result.
        intent.putExtra("YSDK_CAPTCHA_JSB_TYPE", "status".equals(uri.getQueryParameter("type"))
                ? "com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_STATUS_TYPE" : "com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_RESULT_TYPE");
        intent.putExtra("YSDK_CAPTCHA_JSB_DATA", data.toString());
        com.tencent.ysdk.shell.LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        // The page gets an empty success answer as soon as the broadcast is sent, whatever the
        // dialog does with it.
        mJsBridge.sendResult(cbk, seq, method, "");
    }

    @Override
    public void onWebViewClose() {
        // Closing the page drops the bound share task.
        shareTask = null;
    }
}
