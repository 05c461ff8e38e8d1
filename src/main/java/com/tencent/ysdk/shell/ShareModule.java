/*
 * State is kept per module instance and used across threads: the panel is built on the main
 * thread, pictures are written and WeChat messages sent from pool threads, and the upload answer
 * arrives through the request's ObjectCallback. The WeChat and QQ helpers are created on first use
 * by synchronized getters. Only one share's details are held at a time, in pendingWx for WeChat
 * and on the QQ listener for QQ, so a share started before the previous one is answered replaces
 * them. regShareCallBack must run before a share ends or its result is logged and dropped, and
 * setScreenCapturer must run before captureScreen.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Module "share". Pictures go to WeChat as image messages; QQ and QZone take a picture address
 * only, so the picture is first uploaded with ShareInfoRequest. Links go to WeChat as web pages
 * (thumbnail downloaded first) and to QQ/QZone as they are. WeChat answers through the host's
 * intent (checkWXCallBack), QQ through onActivityResult. Each share ends in one call of the
 * registered ShareCallBack, on the main thread.
 */
public class ShareModule extends BaseModule implements ShareService {
    private static final String TAG = "YSDK_SHARE";
    /**
     * Kinds of outcome passed to notifyResult, which maps success and cancel to their callbacks
     * and any other value, RESULT_ERROR included, to onError.
     */
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_CANCEL = 1;
    static final int RESULT_ERROR = 2;
    /** retCode of a share the player cancelled, and of a share that failed before reaching an app. */
    static final int RET_CANCEL = -2;
    /**
     * retCode for failures found in this module before any app is reached: no capture, no activity
     * or picture, a picture not written, the forum button.
     */
    static final int RET_ERROR = -1;
    /** WxShareHelper starts every transaction with this. */
    private static final String WX_TRANSACTION_PREFIX = "WXShare";

    /**
     * Only one callback is kept; a new registration replaces the old one, and null makes later
     * results be logged and dropped.
     */
    private ShareCallBack callBack;
    private final ScreenCaptureHolder captureHolder = new ScreenCaptureHolder();
    /**
     * Tracks whether the capturer last set was non-null; without it captureScreen does not ask the
     * holder at all.
     */
    private boolean hasCapturer;
    private WxShareHelper wxHelper;
    /**
     * Stays null until the first QQ share; onActivityResult reads the field directly, so QQ
     * answers that arrive before then are ignored.
     */
    private QqShareModule qqShare;
    /** The WeChat share waiting for its answer. */
    private ShareRet pendingWx;
    /** Page of the last link share, for the H5 share report. */
    private String pendingUrl = "";

    public ShareModule() {
        moduleName = "share";
    }

    /**
     * Synchronized because pool threads call it; the first call creates the WeChat API for the
     * configured app id and registers the app once for this module.
     */
    private synchronized WxShareHelper wx() {
        if (wxHelper == null) {
            String appId = SdkContext.getInstance().getWxAppId();
            IWXAPI api = WXAPIFactory.createWXAPI(SdkContext.getInstance().getContext(), appId);
            api.registerApp(appId);
            wxHelper = new WxShareHelper(api);
        }
        return wxHelper;
    }

    private synchronized QqShareModule qq() {
        if (qqShare == null) {
            // Passes this module so the QQ listener reports through notifyResult.
            qqShare = new QqShareModule(SdkContext.getInstance().getQqAppId(),
                    SdkContext.getInstance().getContext(), this);
        }
        return qqShare;
    }

    /** Lets the player pick the channel for the picture in a panel over the game. */
    @Override
    public void share(Bitmap bmp, String title, String description, String extInfo) {
        showPanel(bmp, false, title, description, extInfo);
    }

    @Override
    public void captureScreen() {
        // A capturer that throws is treated the same as one returning null.
        Bitmap bmp = null;
        if (hasCapturer) {
            try {
                bmp = captureHolder.capture();
            } catch (Exception e) {
                Logger2.error(TAG, "capture failed: " + e);
            }
        }
        if (bmp == null) {
            // No channel was picked yet, so the result carries no share type.
            notifyResult(RESULT_ERROR, new ShareRet(null, true, RET_ERROR, "no screen capture", ""));
            return;
        }
        // A capture is marked isFromCap true and carries no title, description or extInfo.
        showPanel(bmp, true, "", "", "");
    }

    private void showPanel(final Bitmap bmp, final boolean isFromCap, final String title,
                           final String description, final String extInfo) {
        // The panel is a view, so it is built on the main thread; the outcome is reported later,
        // through notifyResult.
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkContext.getInstance().getActivity();
                // Checked here as well because share() passes the caller's bitmap on without
                // checking it.
                if (activity == null || bmp == null) {
                    notifyResult(RESULT_ERROR, new ShareRet(null, isFromCap, RET_ERROR, "nothing to share", extInfo));
                    return;
                }
                ShareScreenshotPanel panel = new ShareScreenshotPanel(activity);
                // No forum page is configured for this game.
                panel.setBbsVisible(false);
                panel.setScreenshot(bmp);
                // Each channel button starts a separate shareBitmap with the same picture and
                // texts; only the button pressed decides the share type.
                panel.setListener(new ShareScreenshotPanel.ShareActionListener() {
                    @Override
                    public void onWxShare() {
                        shareBitmap(ShareRet.ShareType.WXFriend, bmp, isFromCap, title, description, extInfo);
                    }

                    @Override
                    public void onWxTimelineShare() {
                        shareBitmap(ShareRet.ShareType.WXTimeLine, bmp, isFromCap, title, description, extInfo);
                    }

                    @Override
                    public void onQqShare() {
                        shareBitmap(ShareRet.ShareType.QQFriend, bmp, isFromCap, title, description, extInfo);
                    }

                    @Override
                    public void onQzoneShare() {
                        shareBitmap(ShareRet.ShareType.QZone, bmp, isFromCap, title, description, extInfo);
                    }

                    @Override
                    public void onBbsShare() {
                        // A press of the forum button always ends in an error, never in a share.
                        notifyResult(RESULT_ERROR, new ShareRet(ShareRet.ShareType.BBS, isFromCap, RET_ERROR,
                                "no forum page", extInfo));
                    }
                });
                panel.show();
            }
        });
    }

    @Override
    public void shareToWXFriend(Bitmap bmp, String title, String description, String extInfo) {
        shareBitmap(ShareRet.ShareType.WXFriend, bmp, false, title, description, extInfo);
    }

    @Override
    public void shareToWXTimeline(Bitmap bmp, String title, String description, String extInfo) {
        shareBitmap(ShareRet.ShareType.WXTimeLine, bmp, false, title, description, extInfo);
    }

    @Override
    public void shareToQQFriend(Bitmap bmp, String title, String description, String extInfo) {
        shareBitmap(ShareRet.ShareType.QQFriend, bmp, false, title, description, extInfo);
    }

    @Override
    public void shareToQZone(Bitmap bmp, String title, String description, String extInfo) {
        shareBitmap(ShareRet.ShareType.QZone, bmp, false, title, description, extInfo);
    }

    /** Writes the picture to a PNG file off the main thread, then hands it to the channel. */
    private void shareBitmap(final ShareRet.ShareType type, final Bitmap bmp, final boolean isFromCap,
                             final String title, final String description, final String extInfo) {
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                // The file is written on the pool thread, not on the caller's thread.
                File file = saveBitmap(bmp);
                if (file == null) {
                    notifyResult(RESULT_ERROR, new ShareRet(type, isFromCap, RET_ERROR, "picture not saved", extInfo));
                    return;
                }
                if (type == ShareRet.ShareType.WXFriend || type == ShareRet.ShareType.WXTimeLine) {
                    // Stored before the send so checkWXCallBack can report the right type and
                    // extInfo; its retCode and retMsg are replaced with WeChat's own when it
                    // answers.
                    pendingWx = new ShareRet(type, isFromCap, 0, "", extInfo);
                    if (type == ShareRet.ShareType.WXFriend) {
                        wx().shareImageToSession(file, title, description);
                    } else {
                        wx().shareImageToTimeline(file, title, description);
                    }
                } else {
                    // QQ and QZone get the file only after it is uploaded; the caller is not told
                    // anything until the upload or the share itself ends.
                    uploadAndShareToQQ(file, type, isFromCap, title, description, extInfo);
                }
            }
        });
    }

    private void uploadAndShareToQQ(File file, final ShareRet.ShareType type, final boolean isFromCap,
                                    final String title, final String description, final String extInfo) {
        ShareInfoRequest request = new ShareInfoRequest(file, type, isFromCap, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                IconUrlResponse response = (IconUrlResponse) result;
                // Example: ret 0 with an empty iconUrl still fails, reporting retCode 0 and the
                // server's msg through onError.
                if (response.ret != 0 || TextUtils.isEmpty(response.iconUrl)) {
                    notifyResult(RESULT_ERROR, new ShareRet(type, isFromCap, response.ret, response.msg, extInfo));
                    return;
                }
                // prepare must come right before the send, because the QQ listener is shared and
                // holds the details of whatever share was prepared last.
                QqShareHelper helper = qq().prepare(type, isFromCap, extInfo);
                if (type == ShareRet.ShareType.QQFriend) {
                    helper.shareToQQ(response.iconUrl, title, description);
                } else {
                    helper.shareToQzone(response.iconUrl, title, description);
                }
            }
        });
        RequestDispatcher.getInstance().send(request);
    }

    private File saveBitmap(Bitmap bmp) {
        // A null or recycled bitmap cannot be compressed, so it is reported as a picture not
        // saved.
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        File dir = new File(SdkContext.getInstance().getContext().getCacheDir(), "ysdk_share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Files go under the app cache directory in ysdk_share, one per share, named by the
        // current time in milliseconds.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality of 100 has no effect for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            Logger2.error(TAG, "save picture failed: " + e);
            return null;
        } finally {
            // The stream is closed on every path; a failing close is ignored because the file
            // result is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void shareURLToWXFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        shareUrlToWx(ShareRet.ShareType.WXFriendURL, thumbUrl, pageUrl, title, description, extInfo);
    }

    @Override
    public void shareURLToWXTimeline(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        shareUrlToWx(ShareRet.ShareType.WXTimeLineURL, thumbUrl, pageUrl, title, description, extInfo);
    }

    private void shareUrlToWx(final ShareRet.ShareType type, final String thumbUrl, final String pageUrl,
                              final String title, final String description, final String extInfo) {
        // The click is reported and pendingUrl set on the calling thread, before the thumbnail
        // download begins.
        startUrlShare(type, pageUrl);
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                // A failed or missing thumbnail gives null, and the link is still shared without a
                // picture.
                byte[] thumb = download(thumbUrl);
                // Link shares on this path never come from a capture, so isFromCap is false.
                pendingWx = new ShareRet(type, false, 0, "", extInfo);
                if (type == ShareRet.ShareType.WXFriendURL) {
                    wx().shareWebpageToSession(thumb, pageUrl, title, description);
                } else {
                    wx().shareWebpageToTimeline(thumb, pageUrl, title, description);
                }
            }
        });
    }

    @Override
    public void shareURLToQQFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        startUrlShare(ShareRet.ShareType.QQFriendURL, pageUrl);
        // Unlike pictures, QQ links need no upload: the thumbnail address goes to QQ as given, on
        // the calling thread.
        qq().prepare(ShareRet.ShareType.QQFriendURL, false, extInfo).shareToQQ(thumbUrl, pageUrl, title, description);
    }

    @Override
    public void shareURLToQZone(String thumbUrl, String pageUrl, String title, String description, String extInfo) {
        startUrlShare(ShareRet.ShareType.QZoneURL, pageUrl);
        qq().prepare(ShareRet.ShareType.QZoneURL, false, extInfo).shareToQzone(thumbUrl, pageUrl, title, description);
    }

    private void startUrlShare(ShareRet.ShareType type, String pageUrl) {
        // Kept for the status report in notifyResult; a null page is stored as "", and the next
        // link share overwrites it.
        pendingUrl = pageUrl == null ? "" : pageUrl;
        H5ShareReporter.reportNativeChannelClick(0, pendingUrl, type, "0", "");
    }

    /** The thumbnail for a WeChat link; null (no thumbnail) when it cannot be read. */
    private byte[] download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            // The whole thumbnail is read into memory in 4096-byte chunks until read returns -1.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Logger2.warn(TAG, "thumb download failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only QQ's share answers (as QQUserModule takes only the login codes).
        boolean qqShareCode = requestCode == Tencent.REQUEST_QQ_SHARE || requestCode == Tencent.REQUEST_QZONE_SHARE;
        // A null qqShare means this module has not started a QQ share, so there is no listener to
        // answer.
        if (qqShare != null && qqShareCode) {
            qqShare.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * WeChat's answer arrives as extras of the intent that brings the game back (wx_transaction,
     * wx_errCode, wx_errStr); only transactions of WxShareHelper belong to sharing.
     */
    @Override
    public boolean checkWXCallBack(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        String transaction = extras.getString("wx_transaction");
        // Transactions without the prefix, such as other WeChat requests, return false and are
        // left for other handlers.
        if (transaction == null || !transaction.startsWith(WX_TRANSACTION_PREFIX)) {
            return false;
        }
        int errCode = extras.getInt("wx_errCode");
        String errStr = extras.getString("wx_errStr");
        // With no pending share, for example on a second answer for the same share, a bare
        // ShareRet is filled in and reported; clearing pendingWx keeps it to one answer per share.
        ShareRet ret = pendingWx != null ? pendingWx : new ShareRet();
        pendingWx = null;
        ret.retCode = errCode;
        ret.retMsg = errStr == null ? "" : errStr;
        // WeChat's ERR_OK maps to success and ERR_USER_CANCEL to cancel. Every other code, for
        // example a denied or failed send, becomes an error that carries that code and text.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            notifyResult(RESULT_SUCCESS, ret);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            notifyResult(RESULT_CANCEL, ret);
        } else {
            notifyResult(RESULT_ERROR, ret);
        }
        return true;
    }

    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer screenCapturer) {
        captureHolder.setCapturer(screenCapturer);
        // A null capturer clears the flag, so captureScreen then reports "no screen capture" at
        // once.
        hasCapturer = screenCapturer != null;
    }

    void notifyResult(final int result, final ShareRet ret) {
        // The H5 report is sent for link shares even when no callback is registered, and it uses
        // pendingUrl, the page of the latest link share.
        if (H5ShareReporter.isUrlShare(ret)) {
            H5ShareReporter.reportNativeShareStatus(result, pendingUrl, ret.shareType,
                    String.valueOf(ret.retCode), ret.retMsg);
        }
        // Read once into a final local so the posted task calls the callback that was registered
        // when the result arrived, even if it is replaced meanwhile.
        final ShareCallBack cb = callBack;
        if (cb == null) {
            Logger2.warn(TAG, "no share callback, result " + result + " dropped");
            return;
        }
        // Posted so the callback runs on the main thread whichever thread reported the result.
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (result == RESULT_SUCCESS) {
                    cb.onSuccess(ret);
                } else if (result == RESULT_CANCEL) {
                    cb.onCancel(ret);
                } else {
                    cb.onError(ret);
                }
            }
        });
    }
}
