/*
 * Bridge object whose methods page JavaScript can call to close the web view and tell
 * AntiAddictionManager that the register window closed.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.AntiAddictionManager;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

public class AntiAddictionJavascriptInterface {
    private YYBJsBridgeProxy bridge;

    public AntiAddictionJavascriptInterface(@NonNull YYBJsBridgeProxy bridge) {
        this.bridge = bridge;
    }

    /**
     * 防沉迷关闭 webview，直接关闭页面
     */
    @JavascriptInterface
    public void closePage() {
        // Same as closePageRes(false).
        closePageRes(false);
    }

    /**
     * The success flag does not change the outcome: the view closes and the manager is notified
     * either way.
     */
    @JavascriptInterface
    public void closePageRes(boolean success) {
        bridge.closeWebViewFromJavascriptInterface();
        // The anti-addiction (real-name register) page closed itself: the register window closed.
        AntiAddictionManager.getInstance().onRegisterWindowClose();
    }
}
