/*
 * Pairs one BrowserView with a WebBrowserPresenter for a page id and gives callers a single handle
 * to both. View calls such as size, display mode, close button, error page and close go to the
 * view, while loading, listeners, JS bridge registration and pause or resume go to the presenter.
 * The constructors are package-private, so only code in this package, such as BrowserManager with
 * its per-page cache, builds wrappers.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;

import com.tencent.ysdk.shell.DownloadTask;

import java.util.HashMap;

/**
 * 网页展示控制
 */
public class BrowserWrapper {

    public static String TAG = "YSDK_Browser";

    /**
     * 页面展示模式
     */
    public enum DisplayMode {
        /**
         * 正常
         */
        NORMAL,

        /**
         * 悬浮窗
         */
        FLOAT_MENU
    }

    private WebBrowserPresenter presenter;

    private BrowserView browserView;

    /**
     * Builds its own view from percentages, which follow initSize's rules, and binds a presenter
     * to it.
     */
    BrowserWrapper(Context context, float percentageWidth,
                   float percentageHeight, int pageId) {
        browserView = new BrowserView(context, percentageWidth, percentageHeight);
        presenter = new WebBrowserPresenter(browserView, pageId);
    }

    /**
     * Wraps a view created elsewhere, so the wrapper and its creator share that view.
     */
    BrowserWrapper(BrowserView browserView, int pageId) {
        this.browserView = browserView;
        presenter = new WebBrowserPresenter(browserView, pageId);
    }

    /**
     * Code 4 marks a close made through the wrapper; teardown is posted, so it finishes later.
     */
    public void close() {
        if (browserView != null) {
            browserView.close(4);
        }
    }

    public void hideCloseButton() {
        browserView.hideCloseButton();
    }

    /**
     * Same rules as initSize: 0 selects the orientation default and -1 selects full screen.
     */
    public void setSize(float percentageWidth, float percentageHeight) {
        if (browserView != null) {
            browserView.initSize(percentageWidth, percentageHeight);
        }
    }

    /**
     * Pixel size with no repositioning, applied on the next show.
     */
    public void setPixelSize(float width, float height) {
        if (browserView != null) {
            browserView.setViewSize(width, height);
        }
    }

    public void setVisibility(int visibility) {
        browserView.setVisibility(visibility);
    }

    public void setErrorPageVisible(boolean visible) {
        browserView.setErrorPageVisible(visible);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        if (browserView != null) {
            browserView.setDisplayMode(displayMode);
        }
    }

    public void setListener(BrowserListener listener) {
        presenter.setPageListener(listener);
    }

    public void registerShareManager(DownloadTask task) {
        presenter.getJsBridge().regShareManagerBBS(task);
    }

    /**
     * Shorthand with null extras and null JSON data.
     */
    public void load(String url) {
        load(url, null);
    }

    public void load(String url, HashMap extras) {
        load(url, null, extras);
    }

    public void load(String url, HashMap jsonData, HashMap extras) {
        presenter.loadUrl(url, jsonData, extras);
    }

    public void setCloseVisible(boolean visible) {
        if (browserView == null) {
            return;
        }
        browserView.setCloseVisible(visible);
    }

    /**
     * Package-private, called by BrowserManager.pauseAll and resumeAll for cached wrappers only.
     */
    void onPause() {
        presenter.pause();
    }

    void onResume() {
        presenter.resume();
    }

    /**
     * Page lifecycle events. onClose receives the close code. onShow (page finished) and onHide
     * (page started) are also taken under the names onPageFinished and onPageStarted.
     */
    public interface BrowserListener {

        /**
         * Overriding onShow replaces this forwarding, so onPageFinished is then not called through
         * it.
         */
        default void onShow() {
            onPageFinished();
        }

        /**
         * The only abstract method, so a listener can be written as a lambda.
         */
        void onClose(int flag);

        default void onHide() {
            onPageStarted();
        }

        default void onPageFinished() {
        }

        default void onPageStarted() {
        }
    }

}
