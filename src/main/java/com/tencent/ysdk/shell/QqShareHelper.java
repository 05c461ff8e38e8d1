/*
 * Shares to QQ or Qzone through the Tencent SDK object and listener given at construction. Each
 * method fills a Bundle with req_type 1 on the calling thread, then posts the share call to the
 * main thread. The current activity is fetched when that runnable runs, not when the share method
 * is called.
 */
package com.tencent.ysdk.shell;

import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.ArrayList;

/**
 * Builds a share Bundle and posts the Tencent share call to the main thread. Each call's runnable
 * sends the bundle that call built, so two share calls made before the first runs stay apart.
 */
public class QqShareHelper {
    /**
     * Set only by the constructor; every posted runnable calls through it, so it must be non-null
     * by the time the main thread runs the share.
     */
    private Tencent tencent;

    private QqShareModule.ShareListener listener;

    public void shareToQQ(String imageUrl, String title, String summary) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        // This form has no separate link, so the image URL also serves as the target URL.
        params.putString("targetUrl", imageUrl);
        // ysdk在分享的时候就是用的应用自己的名字
        params.putString("appName", PackageUtil.getAppLabel(SdkContext.getInstance().getCurrentApplication()));
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(SdkContext.getInstance().getActivity(), params, listener);
            }
        });

    }

    /**
     * @param targetUrl 底图
     * @param title     标题
     * @param summary   描述
     */
    public void shareToQzone(String targetUrl, String title, String summary) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // Qzone takes images as a string list under imageUrl, unlike the single string QQ uses;
        // here the target URL is also the only image.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(targetUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        // Qzone bundles carry no appName, unlike the QQ ones.
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(SdkContext.getInstance().getActivity(), params, listener);
            }
        });

    }

    /**
     * Four-argument form lets the image and the link differ; otherwise it builds the same bundle
     * as the three-argument QQ share.
     */
    public void shareToQQ(String imageUrl, String targetUrl, String title, String summary) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", targetUrl);
        // ysdk在分享的时候就是用的应用自己的名字
        params.putString("appName", PackageUtil.getAppLabel(SdkContext.getInstance().getCurrentApplication()));
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(SdkContext.getInstance().getActivity(), params, listener);
            }
        });

    }

    /**
     * @param imageUrl 图片url
     * @param title    分享标题
     * @param summary  文字描述
     */
    public void shareToQzone(String imageUrl, String targetUrl, String title, String summary) {
        // Same as the three-argument Qzone share, except that the image list holds imageUrl while
        // targetUrl stays the link.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(SdkContext.getInstance().getActivity(), params, listener);
            }
        });

    }


    public QqShareHelper(Tencent tencent, QqShareModule.ShareListener listener) {
        this.tencent = tencent;
        this.listener = listener;
    }
}
