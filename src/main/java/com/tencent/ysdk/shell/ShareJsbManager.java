/*
 * Connects share requests that web pages send through a JsBridge to ShareManager's QQ, QZone,
 * WeChat friend and WeChat timeline URL shares, and returns the outcome to the page. Each shareTo
 * method stores the page's callback name, seq, method and bridge and reads the share fields from
 * the request URI in prepareParams, then calls ShareManager. The inner callback turns success,
 * cancel and error alike into notifyResult, which sends one JSON result and clears the stored
 * target. Only one request is tracked, so a second call before the first result replaces the
 * target.
 */
package com.tencent.ysdk.shell;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJsbManager {

    /**
     * All three outcomes take the same path; only the ShareRet contents differ.
     */
    private class ShareCallbackImpl implements ShareCallBack {
        @Override
        public void onSuccess(ShareRet ret) {
            notifyResult(ret);
        }

        @Override
        public void onCancel(ShareRet ret) {
            notifyResult(ret);
        }

        @Override
        public void onError(ShareRet ret) {
            notifyResult(ret);
        }
    }

    private ShareCallbackImpl shareCallback;

    private JsBridge jsBridge;
    private static ShareJsbManager instance;
    /**
     * Read once from SwitchConfig YSDK_H5SHARE_SWITCH, defaulting to true, when the instance is
     * built.
     */
    public boolean enabled;
    private int seq;
    private String method;
    private String callbackName;
    private String thumbUrl;
    private String pageUrl;
    private String shareTitle;
    private String shareDescription;
    private String extInfo;
    private ShareManager shareService;

    /**
     * shareService and shareCallback exist only when the switch was on at creation; with it off,
     * every share call is only logged and shares nothing.
     */
    public static synchronized ShareJsbManager getInstance() {
        if (instance == null) {
            instance = new ShareJsbManager();
        }

        return instance;
    }

    /**
     * Synchronized on the singleton, so storing the target and starting the share do not
     * interleave with another request or with notifyResult.
     */
    public synchronized void shareToQQ(JsBridge bridge, Uri uri, int seq, String method,
                                       String callbackName) {
        prepareParams(callbackName, method, seq, uri, bridge);
        if (shareService != null) {
            shareService.shareURLToQQFriend(thumbUrl, pageUrl, shareTitle, shareDescription, extInfo);
        }
    }

    public synchronized void shareToQZone(JsBridge bridge, Uri uri, int seq, String method,
                                          String callbackName) {
        prepareParams(callbackName, method, seq, uri, bridge);
        if (shareService != null) {
            shareService.shareURLToQZone(thumbUrl, pageUrl, shareTitle, shareDescription, extInfo);
        }
    }

    public synchronized void shareToWeChatTimeline(JsBridge bridge, Uri uri, int seq, String method,
                                                   String callbackName) {
        prepareParams(callbackName, method, seq, uri, bridge);
        if (shareService != null) {
            shareService.shareURLToWXTimeline(thumbUrl, pageUrl, shareTitle, shareDescription, extInfo);
        }
    }

    public synchronized void shareToWeChat(JsBridge bridge, Uri uri, int seq, String method,
                                           String callbackName) {
        prepareParams(callbackName, method, seq, uri, bridge);
        if (shareService != null) {
            shareService.shareURLToWXFriend(thumbUrl, pageUrl, shareTitle, shareDescription, extInfo);
        }
    }

    private synchronized void notifyResult(ShareRet shareRet) {
        // Without a bridge, name and method no result is sent, which also drops a second result after
        // the fields are cleared.
        if (jsBridge == null || TextUtils.isEmpty(callbackName) || TextUtils.isEmpty(method)) {
            return;
        }

        JSONObject result = new JSONObject();

        // A JSONException stops filling at that key, and the partly filled object is still sent.
        try {
            result.put("shareType", shareRet.shareType.name());
            result.put("isFromCap", shareRet.isFromCap);
            result.put("retCode", shareRet.retCode);
            result.put("extInfo", shareRet.extInfo);
            result.put("retMsg", shareRet.retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsBridge.sendResult(callbackName, seq, method, result.toString());

        // Clearing the target turns any later result for the same request into a no-op until the
        // next shareTo call; jsBridge itself is kept.
        callbackName = null;
        seq = 0;
        method = null;
    }

    private boolean isEnabled() {
        if (!enabled) {
            Logger2.warn("ShareJSBManager is closed ,set Config Enable first.");
        }

        return enabled;
    }

    private void prepareParams(String callbackName, String method, int seq, Uri uri,
                               JsBridge bridge) {
        // When disabled nothing is stored, and with shareService null the shareTo callers then
        // skip the share.
        if (!isEnabled()) {
            return;
        }
        this.callbackName = callbackName;
        this.seq = seq;
        this.method = method;
        jsBridge = bridge;

        // Missing query parameters come back as null and are passed on as null.
        thumbUrl = uri.getQueryParameter("thumbURL");
        pageUrl = uri.getQueryParameter("pageURL");
        shareTitle = uri.getQueryParameter("title");
        shareDescription = uri.getQueryParameter("description");
        extInfo = uri.getQueryParameter("extInfo");
        // The callback is registered again on every request.
        shareService.regShareCallBack(shareCallback);
    }

    private ShareJsbManager() {
        enabled = SwitchConfig.getBoolean("YSDK_H5SHARE_SWITCH", true);
        if (enabled) {
            Logger2.info("ShareJSBManager", "ShareJSBManager is enable");
            shareService = ShareManager.getInstance();
            shareCallback = new ShareCallbackImpl();
        } else {
            Logger2.info("ShareJSBManager", "ShareJSBManager is closed");
        }
    }
}
