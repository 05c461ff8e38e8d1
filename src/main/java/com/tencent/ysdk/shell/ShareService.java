/*
 * Contract for sharing content to four targets, each in two forms: a Bitmap, or a thumbnail URL
 * plus page URL. Each form also takes a title, a description and extInfo. share takes the same
 * bitmap arguments without naming a target. Other methods feed activity results and Intents back
 * in, register a ShareCallBack and set an IScreenImageCapturer used by captureScreen.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface ShareService {
    public void share(final Bitmap bmp, final String title, final String description, final String extInfo );

    public void shareToWXFriend(final Bitmap bmp, final String title, final String description, final String extInfo);

    public void shareToWXTimeline(final Bitmap bmp, final String title, final String description, final String extInfo);

    public void shareToQQFriend(final Bitmap bmp, final String title, final String description, final String extInfo);

    public void shareToQZone(final Bitmap bmp, final String title, final String description, final String extInfo);

    /**
     * URL variants share a thumbnail and page link instead of a bitmap.
     */
    public void shareURLToWXFriend(final String thumbUrl, final String pageUrl, final String title, final String description, final String extInfo);

    public void shareURLToWXTimeline(final String thumbUrl, final String pageUrl, final String title, final String description, final String extInfo);

    public void shareURLToQQFriend(final String thumbUrl, final String pageUrl, final String title, final String description, final String extInfo);

    public void shareURLToQZone(final String thumbUrl, final String pageUrl, final String title, final String description, final String extInfo);

    /**
     * Takes the same three values that Activity.onActivityResult receives.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * Reports through a boolean whether the given Intent was recognised.
     */
    public boolean checkWXCallBack(Intent intent);

    public void regShareCallBack(ShareCallBack callBack);

    /**
     * captureScreen takes no arguments, so the capturer set here is the only capture source the
     * interface exposes.
     */
    void setScreenCapturer(IScreenImageCapturer screenCapturer);

    void captureScreen();
}
