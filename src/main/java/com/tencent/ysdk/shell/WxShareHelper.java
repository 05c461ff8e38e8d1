/*
 * Builds WX share requests for images and web pages and sends them through the given IWXAPI. The
 * image methods decode the file, scale a thumbnail so its longest side is at most 150 pixels,
 * encode it as PNG and attach the full bitmap as the image object. The web page methods take a
 * ready thumbnail byte array. Each request gets a transaction id from the current time and targets
 * either the timeline or a chat session.
 */
package com.tencent.ysdk.shell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WxShareHelper {
     private IWXAPI api;

    public WxShareHelper(IWXAPI wxApi) {
        api = wxApi;
    }

    private Bitmap decodeBitmap(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, halving the decoded bitmap's memory.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    public void shareImageToTimeline(File file, String title, String description) {
        Bitmap bmp = decodeBitmap(file);

        int width = bmp.getWidth(), height = bmp.getHeight();
        int longestSize = 150;
        float thumbScale = 1.0f;
        // A 120 by 80 image gives a scale of 0.8, which is not above 1, so its thumbnail keeps its
        // own size and is never enlarged.
        if (width > height) {
            // The scale keeps its fraction: 400 by 200 gives 2.67 and 299 by 100 gives 1.99.
            thumbScale = (float) width / longestSize;
        } else {
            thumbScale = (float) height / longestSize;
        }
        // An image whose longest side passes the 150 limit shrinks to it; 400 by 200 becomes 150
        // by 75, and 299 by 100 becomes 150 by 50.
        if (thumbScale > 1.0f) {
            width = (int) (width / thumbScale);
            height = (int) (height / thumbScale);
        }

        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = description;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        // compressThumb already recycles thumbBmp, so the isRecycled check below prevents a second
        // recycle.
        msg.thumbData = compressThumb(thumbBmp);
        if (!thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is WXShare plus the current time in milliseconds, so two shares in the same
        // millisecond get the same id.
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        // shareImageToSession matches this method except for WXSceneSession and the order of its
        // two recycle calls.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Uses the same 150-pixel thumbnail sizing as shareImageToTimeline, but sends to a chat
     * session.
     */
    public void shareImageToSession(File file, String title, String description) {
        Bitmap bmp = decodeBitmap(file);

        int width = bmp.getWidth(), height = bmp.getHeight();
        int longestSize = 150;
        float thumbScale = 1.0f;
        if (width > height) {
            thumbScale = (float) width / longestSize;
        } else {
            thumbScale = (float) height / longestSize;
        }
        if (thumbScale > 1.0f) {
            width = (int) (width / thumbScale);
            height = (int) (height / thumbScale);
        }

        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = description;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        msg.thumbData = compressThumb(thumbBmp);
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        if (!thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "WXShare" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * The caller supplies the thumbnail bytes, which are attached unchanged with no size check.
     */
    public void shareWebpageToTimeline(byte[] thumb, String url, String title, String description) {
                WXWebpageObject webpageObject = new WXWebpageObject();
         webpageObject.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
         msg.title = title;
                msg.description = description;
                msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ("WXShare" + System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        this.api.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect, then recycles it, so
     * callers must not draw from the bitmap afterwards.
     */
    private byte[] compressThumb(Bitmap thumb) {
        ByteArrayOutputStream thumbOs = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbOs);//将bitmap压缩成PNG编码，质量为100%存储
        thumb.recycle();
        byte[] thumbData = thumbOs.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the try only handles the declared
            // checked exception.
            thumbOs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbData;
    }

    /**
     * Same as shareWebpageToTimeline but targets a chat session.
     */
    public void shareWebpageToSession(byte[] thumb, String url, String title, String description) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ("WXShare" + System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        this.api.sendReq(req);
    }

}
