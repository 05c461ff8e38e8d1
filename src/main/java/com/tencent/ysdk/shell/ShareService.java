package com.tencent.ysdk.shell;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * Screenshot and link sharing to WeChat and QQ targets, plus result and callback routing.
 */
public interface ShareService {
    public void share(final Bitmap bmp, final String appName, final String fileName, final String desp );

    public void shareToWXFriend(final Bitmap bmp, final String appName, final String fileName, final String desp);

    public void shareToWXTimeline(final Bitmap bmp, final String appName, final String fileName, final String desp);

    public void shareToQQFriend(final Bitmap bmp, final String appName, final String fileName, final String desp);

    public void shareToQZone(final Bitmap bmp, final String appName, final String fileName, final String desp);

    /**
     * URL variants share a thumbnail and audio link instead of a bitmap.
     */
    public void shareURLToWXFriend(final String thumb_url, final String audio_url, final String appName, final String fileName, final String desp);

    public void shareURLToWXTimeline(final String thumb_url, final String audio_url, final String appName, final String fileName, final String desp);

    public void shareURLToQQFriend(final String thumb_url, final String audio_url, final String appName, final String fileName, final String desp);

    public void shareURLToQZone(final String thumb_url, final String audio_url, final String appName, final String fileName, final String desp);

    /**
     * Must be forwarded from the host activity so share results reach the registered callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent);

    public boolean checkWXCallBack(Intent intent);

    public void regShareCallBack(ShareCallBack callBack);

    void setScreenCapturer(IScreenImageCapturer screenCapturer);

    void captureScreen();
}
