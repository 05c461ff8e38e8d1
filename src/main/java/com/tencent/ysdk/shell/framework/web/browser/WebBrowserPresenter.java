/*
 * Drives an embedded web page inside a BrowserContainer. It configures the WebView's settings and
 * installs the chrome client, view client, download listener and JavaScript interfaces. It then
 * loads URLs after attaching login cookies. init must run before loadUrl, pause, resume or
 * onClose, because it creates the jsBridge that those methods use. Page events come back through
 * the inner clients, which read and write shared presenter state (needsClearHistory, showDelayed
 * and the file callbacks) and forward lifecycle signals to the optional page listener. For
 * pageType 8, or when the delayed-show extra is set, the page stays hidden until loading finishes
 * or three seconds pass.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.ApiCallReporter;
import com.tencent.ysdk.shell.ErrorReporter;
import com.tencent.ysdk.shell.IconApiImpl;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.SdkDelegate;
import com.tencent.ysdk.shell.StringUtils;
import com.tencent.ysdk.shell.SwitchConfig;
import com.tencent.ysdk.shell.UrlLauncher;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.web.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

import java.util.HashMap;
import java.util.Set;

final class WebBrowserPresenter implements BrowserCallback {
    private Context context;
    private BrowserWrapper.BrowserListener pageListener;
    private YYBJsBridgeProxy jsBridge = null;
    /**
     * Pending upload callbacks from the page's file chooser, at most one of each kind.
     * openFileSelector answers any earlier one with null before replacing it. Nothing in this
     * class passes them a chosen file.
     */
    protected ValueCallback<Uri> fileCallback = null;
    protected ValueCallback<Uri[]> multiFileCallback = null;
    /**
     * Set once by the constructor and passed to the bridge and to BrowserManager.remove. The value
     * 8 makes every load start hidden.
     */
    private int pageType = 0;
    /**
     * Raised by each loadUrl so that the next doUpdateVisitedHistory wipes back-navigation
     * history, leaving the new URL as the first entry.
     */
    private boolean needsClearHistory = false;
    /**
     * Sticky across loads: once an extras map sets it true, it stays true until a later extras map
     * carrying the same key sets it false.
     */
    private boolean showDelayed = false;
    private final BrowserContainer view;

    @Override
    public int getPageType() {
        return this.pageType;
    }

    public void setupJsBridge() {
        // Replaces any earlier chrome client with one bound to this new bridge, so console
        // messages reach the bridge that is current now.
        this.jsBridge = new YYBJsBridgeProxy(this.view.getWebView(), this.context, this.pageType);
        this.view.getWebView().setWebChromeClient(new BrowserChromeClient(this.jsBridge, this.context));
        // Removes any objects registered under these three names, so page script cannot call them.
        this.view.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
        this.view.getWebView().removeJavascriptInterface("accessibility");
        this.view.getWebView().removeJavascriptInterface("accessibilityTraversal");
    }

    public void configureWebSettings() {
        WebSettings settings = this.view.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A later setAllowFileAccess(true) in this method overrides this, so file access ends up
        // enabled.
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabasePath(this.view.getWebView().getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // 8388608 bytes is 8 MiB.
        settings.setAppCacheMaxSize(8388608L);
        settings.setAppCachePath(this.view.getWebView().getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        this.view.getWebView().setWebViewClient(new BrowserViewClient());
        this.view.getWebView().setDownloadListener(new ExternalDownloadListener());
        // The remote debugging switch is read on every configure, so turning it off disables
        // debugging again for new pages.
        if (SwitchConfig.getBoolean("YSDK_ICON_WEBVIEW_DEBUG", false)) {
            this.view.getWebView().setWebContentsDebuggingEnabled(true);
            ApiCallReporter.onDebugEnabled();
        } else {
            this.view.getWebView().setWebContentsDebuggingEnabled(false);
        }
        // -1 is WebSettings.LOAD_DEFAULT, which lets HTTP cache headers decide whether cached
        // content is used.
        this.view.getWebView().getSettings().setCacheMode(-1);
        this.view.getWebView().getSettings().setAppCacheEnabled(true);
        this.view.getWebView().getSettings().setAllowFileAccess(true);
        String userAgentString = this.view.getWebView().getSettings().getUserAgentString();
        String userAgent = "YSDKVersion/" + SdkContext.getInstance().getSdkVersion() + "/GameIcon/" + IconApiImpl.getInstance().getVersion() + "/JVersion/1.1.0";
        // The SDK suffix is appended directly to the existing agent string, with no space between
        // them. If the existing string is empty, the suffix alone becomes the agent.
        if (!StringUtils.isEmpty(userAgentString)) {
            userAgent = userAgentString + userAgent;
        }
        this.view.getWebView().getSettings().setUserAgentString(userAgent);
    }

    /**
     * Example: buildCookie("pf", "2", "d") gives "pf=2; path=/; domain=d". A null domain gives
     * just "pf=2", with no path attribute.
     */
    private static String buildCookie(String name, String value, String domain) {
        String cookie = name + "=" + value;
        if (domain != null) {
            String withPath = cookie + "; path=/";
            return withPath + "; domain=" + domain;
        }
        return cookie;
    }

    private void markClearHistory() {
        this.needsClearHistory = true;
    }

    private void addAntiAddictionInterface() {
        // The object wraps jsBridge, so this must run after setupJsBridge. Otherwise it would
        // capture a null bridge.
        this.view.getWebView().addJavascriptInterface(new AntiAddictionJavascriptInterface(this.jsBridge), "__zkPage__");
    }

    public YYBJsBridgeProxy getJsBridge() {
        return this.jsBridge;
    }

    @Override
    public void init() {
        // Order matters: the settings install the view client first, then the bridge is created,
        // and then the interface that needs the bridge is added.
        configureWebSettings();
        setupJsBridge();
        addAntiAddictionInterface();
    }

    @Override
    public void onClose(int closeCode) {
        // Unregisters the page type, tells the bridge and then the listener. Any exception,
        // including a null bridge when init never ran, is printed and swallowed, so the listener
        // may not hear about the close.
        try {
            BrowserManager.remove(this.pageType);
            this.jsBridge.onWebViewClose();
            if (this.pageListener != null) {
                this.pageListener.onClose(closeCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncCookies(Context context, String url, HashMap extraCookies) {
        // An empty URL, or one with no parsable host, leaves cookies untouched. However, a
        // host-less URL still gets cookie acceptance turned on first.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this.view.getWebView(), true);
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return;
        }
        // Cookies are written only for hosts ending in the matched suffix, compared in lowercase.
        // Every cookie is scoped to that domain with path /.
        if (uri.getHost().toLowerCase().endsWith(".qq.com")) {
            String packageName = context.getApplicationContext().getPackageName();
            UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
            String loginType = "MOBILEQ";
            // Only platform 2 selects getWxAppId. Platform 1, 9 and any other value fall back to
            // getQqAppId.
            String appId = 1 == loginRet.platform ? SdkContext.getInstance().getQqAppId() : 2 == loginRet.platform ? SdkContext.getInstance().getWxAppId() : 9 == loginRet.platform ? SdkContext.getInstance().getQqAppId() : SdkContext.getInstance().getQqAppId();
            // Platform 1 keeps "MOBILEQ", 2 gives "WX" and 9 gives "PHONE". Any other value also
            // keeps the default "MOBILEQ".
            if (1 != loginRet.platform) {
                if (2 == loginRet.platform) {
                    loginType = "WX";
                } else if (9 == loginRet.platform) {
                    loginType = "PHONE";
                }
            }
            // Caller-supplied cookies go first, and entries with an empty name or value are
            // skipped. A fixed cookie below with the same name, domain and path replaces the
            // caller's value.
            if (extraCookies != null) {
                for (String cookieName : (Set<String>) extraCookies.keySet()) {
                    String cookieValue = (String) extraCookies.get(cookieName);
                    if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                        cookieManager.setCookie(url, buildCookie(cookieName, cookieValue, ".qq.com"));
                    }
                }
            }
            cookieManager.setCookie(url, buildCookie("yyb_guid", String.valueOf(SdkDelegate.getChannelName()), ".qq.com"));
            cookieManager.setCookie(url, buildCookie("game_uid", String.valueOf(SdkDelegate.getOpenId()), ".qq.com"));
            cookieManager.setCookie(url, buildCookie("pf", String.valueOf(loginRet.platform), ".qq.com"));
            cookieManager.setCookie(url, buildCookie("logintype", loginType, ".qq.com"));
            cookieManager.setCookie(url, buildCookie("openid", loginRet.open_id, ".qq.com"));
            cookieManager.setCookie(url, buildCookie("access_token", loginRet.getAccessToken(), ".qq.com"));
            // openkey carries the pay token only when the platform equals ePlatform.QQ's value.
            // Otherwise it repeats the access token.
            cookieManager.setCookie(url, buildCookie("openkey", loginRet.platform == ePlatform.QQ.val() ? loginRet.getPayToken() : loginRet.getAccessToken(), ".qq.com"));
            cookieManager.setCookie(url, buildCookie("pkg_name", packageName, ".qq.com"));
            cookieManager.setCookie(url, buildCookie("appid", appId, ".qq.com"));
            // Flushes the cookie store so the cookies are present before the page request is
            // issued below.
            CookieSyncManager.getInstance().sync();
            return;
        }
        Logger2.log("host is not qq.com");
    }

    public void setPageListener(BrowserWrapper.BrowserListener browserListener) {
        this.pageListener = browserListener;
    }

    public void loadUrl(String url, HashMap cookies, HashMap extras) {
        boolean transparent;
        // A substring test: "page?alpha=0" turns transparent, and so does "alpha=05" or
        // "xalpha=0". That switches the container to initSize(-1, -1) and gives the WebView a
        // transparent background.
        if (!TextUtils.isEmpty(url) && url.contains("alpha=0")) {
            transparent = true;
        } else {
            transparent = false;
        }
        Logger2.logTagged("YSDK", "loadURL");
        if (transparent) {
            this.view.initSize(-1.0f, -1.0f);
        }
        this.view.setExtras(extras);
        // The container is shown before loading. A delayed page is hidden again just below, so it
        // never flashes an empty frame.
        this.view.show();
        syncCookies(this.view.getWebView().getContext(), url, cookies);
        if (SdkContext.getInstance().isDebug()) {
            Logger2.logTagged(BrowserWrapper.TAG, url);
        }
        if (extras != null && extras.containsKey("webview_showed_delay")) {
            // The extra must be a String. Boolean.parseBoolean treats any casing of "true" as true
            // and everything else as false.
            this.showDelayed = Boolean.parseBoolean((String) extras.get("webview_showed_delay"));
        }
        this.view.getWebView().setBackgroundColor(!transparent ? Color.WHITE : Color.TRANSPARENT);
        if (this.pageType == 8 || this.showDelayed) {
            // Hidden here and again in onPageStarted. BrowserViewClient shows it on page finish or
            // after the three-second fallback.
            this.view.getView().setVisibility(View.GONE);
        }
        this.view.getWebView().loadUrl(url);
        // Set after loadUrl so the history update for this navigation clears earlier pages, and
        // Back cannot return to a previous load.
        markClearHistory();
        Logger2.logTagged("YSDK", "loadURL finish");
    }

    public WebBrowserPresenter(@NonNull BrowserContainer container, int pageType) {
        this.view = container;
        this.context = container.getContext();
        this.pageType = pageType;
        // Registers itself as the container's callback. jsBridge stays null until init runs.
        container.setCallback(this);
    }

    public void pause() {
        // Both pause and resume need init to have run, since they dereference jsBridge without a
        // null check.
        this.jsBridge.onPause();
    }

    public void resume() {
        this.jsBridge.onResume();
    }

    final class BrowserChromeClient extends WebChromeClient {
        public BaseJsBridgeProxy bridge;

        public BrowserChromeClient(BaseJsBridgeProxy bridge, Context context) {
            this.bridge = bridge;
        }

        public boolean handleUrl(String url) {
            if (StringUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            if (url.startsWith("jsb://")) {
                if (this.bridge != null) {
                    this.bridge.invoke(url);
                }
                return true;
            } else if (!url.equals("about:blank;")) {
                url.equals("about:blank");
            }
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage == null) {
                return false;
            }
            // Returns true for every non-null message, so console output counts as handled whether
            // or not it was a bridge call.
            handleUrl(consoleMessage.message());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Confirms alerts immediately without showing a dialog, so page script blocked on
            // alert() continues at once.
            jsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The chooser parameters are not consulted. Every request opens the same any-type
            // picker.
            openFileSelector(null, filePathCallback, false);
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
            openFileSelector(uploadCallback, null, false);
        }

        protected void openFileSelector(ValueCallback<Uri> singleCallback, ValueCallback<Uri[]> multiCallback, boolean capture) {
            try {
                Logger2.logTagged(BrowserWrapper.TAG, "Open File for Select");
                ValueCallback<Uri> previousCallback = WebBrowserPresenter.this.fileCallback;
                // Each WebView file callback must be answered. Sending null cancels a
                // still-pending request, so the page is not left waiting before the new callback
                // takes its place.
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                WebBrowserPresenter.this.fileCallback = singleCallback;
                ValueCallback<Uri[]> previousMultiCallback = WebBrowserPresenter.this.multiFileCallback;
                if (previousMultiCallback != null) {
                    previousMultiCallback.onReceiveValue(null);
                }
                WebBrowserPresenter.this.multiFileCallback = multiCallback;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                SdkContext.getInstance().getActivity().startActivityForResult(Intent.createChooser(intent, ""), 51426);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends every download to an external app as an ACTION_VIEW intent on the URL.
     * FLAG_ACTIVITY_NEW_TASK is required because the WebView's context need not be an Activity.
     */
    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WebBrowserPresenter.this.view.getWebView().getContext().startActivity(intent);
        }
    }

    private class BrowserViewClient extends WebViewClient {
        /**
         * -1 means no page load is being timed. onPageStarted sets it, and onPageFinished consumes
         * it.
         */
        long pageStartTime = -1;

        BrowserViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // showError runs for every navigation, before the routing decision below.
            WebBrowserPresenter.this.view.showError(webView, url);
            if (StringUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            if (url.startsWith("jsb://")) {
                if (WebBrowserPresenter.this.jsBridge != null) {
                    WebBrowserPresenter.this.jsBridge.invoke(url);
                }
                return true;
            } else if (url.equals("about:blank;") || url.equals("about:blank")) {
                return false;
            } else {
                UrlLauncher.openThirdPartyApp(WebBrowserPresenter.this.context, url);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The legacy error callback shows the error page and reports the WebView's original
            // URL, not failingUrl.
            WebBrowserPresenter.this.view.setErrorPageVisible(true);
            WebBrowserPresenter.this.view.showError(webView, failingUrl);
            super.onReceivedError(webView, errorCode, description, failingUrl);
            ErrorReporter.reportWebError(webView.getOriginalUrl(), String.valueOf(errorCode), description);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);
            // Clears once per loadUrl, after super has recorded the entry, so only the current
            // page remains in history.
            if (WebBrowserPresenter.this.needsClearHistory) {
                WebBrowserPresenter.this.needsClearHistory = false;
                WebBrowserPresenter.this.view.getWebView().clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Reveals a page that was hidden for delayed showing, if the three-second fallback has
            // not already done so.
            if ((WebBrowserPresenter.this.pageType == 8 || WebBrowserPresenter.this.showDelayed) && WebBrowserPresenter.this.view.getView().getVisibility() == View.GONE) {
                WebBrowserPresenter.this.view.getView().setVisibility(View.VISIBLE);
                WebBrowserPresenter.this.view.getView().requestFocus();
                Logger2.logTagged("WebBrowserPresenter", "page show less than 3s:" + (SystemClock.elapsedRealtime() - this.pageStartTime));
            }
            long startTime = this.pageStartTime;
            // Reports the load time once: a start at 10000 ms and a finish at 10850 ms calls
            // startLoad(850). Resetting to -1 stops a second finish for the same start from
            // reporting again.
            if (startTime > -1) {
                WebBrowserPresenter.this.view.startLoad(SystemClock.elapsedRealtime() - startTime);
                this.pageStartTime = -1L;
            }
            // onShow fires only when progress has reached 100, or when webView is null, because
            // the check short-circuits.
            if (WebBrowserPresenter.this.pageListener != null && (webView == null || webView.getProgress() == 100)) {
                WebBrowserPresenter.this.pageListener.onShow();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Each start restarts the timer, so with redirects the measured time runs from the
            // last start.
            this.pageStartTime = SystemClock.elapsedRealtime();
            Logger2.logTagged("WebBrowserPresenter", "pageStart:" + this.pageStartTime);
            if (WebBrowserPresenter.this.pageType == 8 || WebBrowserPresenter.this.showDelayed) {
                WebBrowserPresenter.this.view.getView().setVisibility(View.GONE);
                // Show the page anyway if it has not finished loading within 3 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (WebBrowserPresenter.this.view.getView().getVisibility() == View.GONE) {
                            WebBrowserPresenter.this.view.getView().setVisibility(View.VISIBLE);
                            WebBrowserPresenter.this.view.getView().requestFocus();
                            Logger2.logTagged("WebBrowserPresenter", "page show over 3s:" + (SystemClock.elapsedRealtime() - BrowserViewClient.this.pageStartTime));
                        }
                    }
                }, 3000L);
            }
            // Every start pushes the URL to the container and tells the listener to hide, in that
            // order.
            WebBrowserPresenter.this.view.pushMessage(url);
            if (WebBrowserPresenter.this.pageListener != null) {
                WebBrowserPresenter.this.pageListener.onHide();
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            // Only main-frame HTTP errors are reported. Failing sub-resources such as images are
            // ignored here.
            if (webResourceRequest.isForMainFrame()) {
                ErrorReporter.reportWebError(webResourceRequest.getUrl().toString(), String.valueOf(webResourceResponse.getStatusCode()), "HttpError");
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Reports the primary SSL error code. Whether the load proceeds is left to the base
            // class.
            ErrorReporter.reportWebError(webView.getOriginalUrl(), String.valueOf(sslError.getPrimaryError()), "SslError");
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Reports without checking isForMainFrame, unlike onReceivedHttpError, and it does not
            // show the error page the legacy overload shows.
            ErrorReporter.reportWebError(webView.getOriginalUrl(), String.valueOf(webResourceError.getErrorCode()), "WebResourceError");
        }
    }
}
