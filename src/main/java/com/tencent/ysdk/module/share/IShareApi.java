package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * Sharing as the game sees it (YSDKInnerApi.getShareApiInstance). share and captureScreen let the
 * player pick the channel; the results reach the callback registered with regShareCallBack.
 */
public interface IShareApi {
    /**
     * No channel is given here: the player picks it. The result goes to the callback from
     * regShareCallBack.
     */
    void share(Bitmap bmp, String title, String description, String extInfo);

    void shareToWXFriend(Bitmap bmp, String title, String description, String extInfo);

    void shareToWXTimeline(Bitmap bmp, String title, String description, String extInfo);

    void shareToQQFriend(Bitmap bmp, String title, String description, String extInfo);

    void shareToQZone(Bitmap bmp, String title, String description, String extInfo);

    /**
     * The URL variants share a page link, with the thumbnail given by URL instead of a Bitmap.
     */
    void shareURLToWXFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareURLToWXTimeline(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareURLToQQFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareURLToQZone(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void regShareCallBack(ShareCallBack callBack);

    void setScreenCapturer(IScreenImageCapturer screenCapturer);

    /**
     * Takes the picture from the capturer set with setScreenCapturer, then lets the player pick
     * the channel.
     */
    void captureScreen();

    /**
     * Called with the host activity's onActivityResult arguments.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
