/*
 * Hosts the web view in its own window through WindowManager rather than inside an activity
 * layout. initViews inflates the layout and finds the container, error page, close button and web
 * view; initSize turns percentages into a pixel size and a centered position, and show builds
 * window parameters from those values, the display mode and the fullscreen flags. Load time is
 * measured from startLoad to reportLoadEnd and sent to ErrorReporter together with close events.
 * close posts teardown to the web view's queue, where it reports, notifies the callback, removes
 * the window and destroys the web view. setCallback must run before show or close, since both use
 * the callback without a null check.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.DensityUtil;
import com.tencent.ysdk.shell.ErrorReporter;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.ResourceUtil;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWrapper.DisplayMode;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BrowserView extends RelativeLayout implements
        BrowserContainer, OnClickListener {

    public WebView webView;

    private int screenWidth;

    private int screenHeight;

    private int viewWidth;

    private int viewHeight;

    /**
     * -1 means no load is being timed; set by startLoad and reset by reportLoadEnd.
     */
    private long loadStartTime = -1;

    /**
     * True between startLoad and reportLoadEnd, and passed to reportClose to tell whether a load
     * had begun.
     */
    private boolean started = false;

    private boolean fullScreen = false;

    /**
     * Turned on only by setExtras when "webview_force_fullscreen" is "1"; nothing in this class
     * turns it off again.
     */
    private boolean forceFullscreen;

    private WindowManager windowManager;

    /**
     * Window offsets in pixels computed by initSize; show copies them into the window parameters.
     */
    private int posX;

    private int posY;

    private Context context;

    protected Button closeButton;

    private RelativeLayout webContainer;

    protected BrowserCallback callback;

    private DisplayMode displayMode;

    private ErrorPageView errorPageView;

    /**
     * Raw map whose values are cast to String when read; reportLoadEnd clears it.
     */
    private HashMap extras;

    /**
     * Fetched lazily from the SDK context rather than this view's own context, then cached.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) SdkContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Uses the Activity overload when the context is an Activity, otherwise the plain Context one.
     */
    private int getScreenWidth() {
        if (context instanceof Activity) {
            return DensityUtil.getScreenWidth((Activity) context);
        }
        return DensityUtil.getScreenWidth(context);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public View getView() {
        return this;
    }

    public BrowserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        // viewWidth and viewHeight are still 0 here, so initSize falls back to the orientation
        // default (90 by 70 percent in portrait, 70 by 85 in landscape).
        initSize(viewWidth, viewHeight);
    }

    public BrowserView(Context context, float percentageWidth,
                       float percentageHeight) {
        super(context);
        this.context = context;
        initViews();
        initSize(percentageWidth, percentageHeight);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initSize(viewWidth, viewHeight);
    }

    public BrowserView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initSize(viewWidth, viewHeight);
    }

    @Override
    public void show() {
        try {
            windowManager = getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            // Floating menu: the window is viewWidth wide but spans the parent's full height, and
            // FLAG_NOT_TOUCH_MODAL lets touches outside it reach windows behind.
            if (DisplayMode.FLOAT_MENU == this.displayMode) {
                params.width = viewWidth;
                params.height = LayoutParams.MATCH_PARENT;
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            } else {
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.MATCH_PARENT;
                closeButton.setVisibility(View.VISIBLE);
            }

            // Fullscreen overrides either branch above, including the floating menu's width.
            if (forceFullscreen | fullScreen) {
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.MATCH_PARENT;
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }

            params.format = PixelFormat.TRANSLUCENT;
            // The window sits at the start edge, centered vertically, then shifted by posX and
            // posY; for 90 percent width on a 1080-pixel screen, x is 54.
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            params.x = posX;
            params.y = posY;
            // The first show adds the window; later shows only update its layout.
            if (this.getParent() == null) {
                // page 16 is the preloaded page and is never attached to the window
                if (callback.getPageType() != 16) {
                    windowManager.addView(this, params);
                }
            } else {
                windowManager.updateViewLayout(this, params);
            }

            android.widget.RelativeLayout.LayoutParams containerParams = (android.widget.RelativeLayout.LayoutParams) webContainer
                    .getLayoutParams();
            if (forceFullscreen | fullScreen) {
                containerParams.width = LayoutParams.MATCH_PARENT;
                containerParams.height = LayoutParams.MATCH_PARENT;
            } else {
                containerParams.width = this.viewWidth;
                containerParams.height = this.viewHeight;
            }
            // Equality holds after a -1 size, where viewHeight is set to screenHeight; otherwise
            // the container is centered vertically.
            if (this.viewHeight == screenHeight) {
                containerParams.topMargin = 0;
            } else {
                containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            containerParams.addRule(RelativeLayout.ALIGN_LEFT);

            webContainer.setLayoutParams(containerParams);
            this.setVisibility(View.VISIBLE);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.requestFocus();
        } catch (Throwable t) {
            // On any failure the window is removed if it was attached, so no partly configured
            // overlay stays on screen.
            if (windowManager != null && this.getParent() != null) {
                windowManager.removeView(this);
            } // 移除窗口
        }
    }

    @Override
    public void initSize(float percentageWidth, float percentageHeight) {
        screenWidth = getScreenWidth();
        getStatusBarHeight();
        screenHeight = DensityUtil.getScreenHeight(SdkContext.getInstance().getContext());

        // A zero in either value replaces both with the defaults; this test runs first, so 0
        // together with -1 yields the defaults, not full screen.
        if (percentageWidth == 0 || percentageHeight == 0) {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                percentageHeight = 70;
                percentageWidth = 90;
            } else {
                percentageWidth = 70;
                percentageHeight = 85;
            }
        }

        // Either value at -1 fills the whole screen from the origin.
        if (percentageWidth == -1 || percentageHeight == -1) {
            viewWidth = screenWidth;
            viewHeight = screenHeight;
            fullScreen = true;
            posX = 0;
            posY = 0;
        } else {
            viewWidth = (int) (screenWidth * percentageWidth / 100);
            viewHeight = (int) (screenHeight * percentageHeight / 100);
            fullScreen = false;
            // Half of the leftover space on each axis, which centers the view: (100 - 90) / 200 of
            // 1080 is 54.
            posX = (int) (screenWidth * (100 - percentageWidth) / 200);
            posY = (int) (screenHeight * (100 - percentageHeight) / 200);
        }
    }

    /**
     * Sets the pixel size directly with truncation, leaving position and fullScreen unchanged; it
     * takes effect on the next show.
     */
    public void setViewSize(float width, float height) {
        viewWidth = (int) width;
        viewHeight = (int) height;
    }

    @Override
    public void startLoad(long startTime) {
        // The timing baseline is taken now, while the startTime argument is only forwarded to the
        // report.
        loadStartTime = SystemClock.elapsedRealtime();
        started = true;
        ErrorReporter.reportLoadStart(startTime, getCurrentUrl(), DisplayMode.FLOAT_MENU == displayMode);
    }

    /**
     * Return codes in this class: 1 close button, 2 tap outside, 3 back with no history, 4 from
     * BrowserWrapper.close. Nothing is reported when webView is already null after an earlier
     * close.
     */
    public void close(final int retcode) {
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is read first because getCurrentUrl needs the live web view.
                    String url = getCurrentUrl();
                    ErrorReporter.reportClose(url, DisplayMode.FLOAT_MENU == displayMode,
                            retcode, started);
                    // Reports load time, if a load was timed, before loading stops.
                    reportLoadEnd();
                    webView.stopLoading();
                    webView.clearHistory();
                    try {
                        // Clears a static field on a platform class through reflection when it
                        // exists; the empty catches ignore its absence.
                        Class<?> browserFrameCls = Class.forName("android.webkit.BrowserFrame");
                        Field sConfigCallback;
                        sConfigCallback = browserFrameCls.getDeclaredField("sConfigCallback");
                        if (sConfigCallback != null) {
                            sConfigCallback.setAccessible(true);
                            sConfigCallback.set(null, null);
                        }
                    } catch (NoSuchFieldException e) {
                    } catch (ClassNotFoundException e) {
                    } catch (IllegalAccessException e) {
                    }
                    // The callback and the window removal run before destroy(), while the view is
                    // still valid. A view that is in no window (the preloaded page, or one whose
                    // show failed) has nothing to remove.
                    callback.onClose(retcode);
                    if (getParent() != null) {
                        windowManager.removeView(BrowserView.this);
                    }
                    // The field is nulled after destroy so setCloseVisible, setErrorPageVisible,
                    // getCurrentUrl and close then skip their web view work.
                    webView.destroy();
                    webView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showError(WebView view, String url) {
        errorPageView.showError(view, url);
    }

    /**
     * Posted to the web view's queue; INVISIBLE keeps the button's layout space, unlike
     * hideCloseButton.
     */
    public void setCloseVisible(final boolean visible) {
        if (webView == null) {
            return;
        }
        if (closeButton == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Calls init right after storing the callback, which must not be null.
     */
    public void setCallback(BrowserCallback callback) {
        this.callback = callback;
        this.callback.init();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void onResult(Object result) {
        setCallback((BrowserCallback) result);
    }

    @Override
    public void pushMessage(String msg) {
        if (extras != null) {
            msg = ErrorReporter.appendPushParams(msg, (String) extras.get("pushId"),
                    (String) extras.get("businessId"));
        }
        ErrorReporter.reportError(msg, DisplayMode.FLOAT_MENU == displayMode, "3");
    }

    @Override
    public void setExtras(HashMap extras) {
        this.extras = extras;
        if (extras != null && !extras.isEmpty()) {
            String type = (String) extras
                    .get("webview_force_fullscreen");
            if ("1".equals(type)) {
                forceFullscreen = true;
            }
        }
    }

    @Override
    public void setErrorPageVisible(boolean visible) {
        if (webView != null) {
            webView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (errorPageView != null) {
            errorPageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the system status bar dimension, or 0 when the activity window has FLAG_FULLSCREEN
     * or a resource lookup fails; a non-Activity context fails the cast and returns the raw
     * height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Resources r = getContext().getResources();
            int resourceId = r.getIdentifier("status_bar_height", "dimen",
                    "android");
            result = r.getDimensionPixelSize(resourceId);
            int flag = 0;
            try {
                flag = ((Activity) context).getWindow().getAttributes().flags;
            } catch (Exception ex) {
                Logger2.error("Browser", ex.toString());
                return result;
            }
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                result = 0;
            }
            try {
                Logger2.debug("Browser", "status_bar_height:" + result);

            } catch (Exception ex) {
                Logger2.error("Browser", ex.toString());
            }
        } catch (Exception e) {
            Logger2.error("Browser", e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Returns an empty string once destroyed; otherwise the original URL with any push ids
     * appended.
     */
    private String getCurrentUrl() {
        if (webView == null) {
            return "";
        }
        String url = webView.getOriginalUrl();
        if (extras != null) {
            url = ErrorReporter.appendPushParams(url, (String) extras.get("pushId"),
                    (String) extras.get("businessId"));
        }
        return url;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the DOWN event of the back key is handled: go back in history if possible, else
        // close with code 3. It is consumed whenever a web view exists, and the UP event falls
        // through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        close(3);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * GONE removes the button from layout; posted through the button itself, so it works even
     * after webView is nulled.
     */
    public void hideCloseButton() {
        closeButton.post(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.GONE);
            }
        });
    }

    public void initViews() {
        // Inflates with the SDK's resource context and resolves ids by name; the casts assume the
        // layout's view types.
        LayoutInflater inflater = LayoutInflater.from(SdkContext.getInstance().getResourceContext());

        inflater.inflate(
                ResourceUtil.findLayoutId("com_tencent_ysdk_icon_sample"), this);

        webContainer = (RelativeLayout) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_h5_container"));
        errorPageView = (ErrorPageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_errorpage"));
        closeButton = (Button) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_h5_xx"));
        closeButton.setOnClickListener(this);

        // Taps on this root, outside the page area, go to onClick as outside taps, while the
        // container's own listener absorbs taps inside it.
        setOnClickListener(this);
        webContainer.setOnClickListener(this);
        webView = (WebView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_webView"));
    }

    /**
     * A no-op unless startLoad ran, and it resets afterwards so a later close does not report
     * twice; startLoad at 1000 ms and end at 3500 ms reports 2500 ms.
     */
    protected void reportLoadEnd() {
        if (loadStartTime == -1) {
            return;
        }
        ErrorReporter.reportLoadTime(SystemClock.elapsedRealtime() - loadStartTime,
                getCurrentUrl(), DisplayMode.FLOAT_MENU == displayMode);
        loadStartTime = -1;
        started = false;
        extras = null;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Dims the button before the posted close runs.
            closeButton.setAlpha(0.6f);
            close(1);
        } else if (v == webContainer) {
        } else {
            boolean btnVisible = true;
            if (extras != null && extras.containsKey("webview_outer_close")) {
                String visible = (String) extras.get("webview_outer_close");
                // parseBoolean is true only for "true" in any case, so a present key holding "1"
                // or null disables closing on an outside tap.
                btnVisible = Boolean.parseBoolean(visible);
            }
            if (btnVisible) {
                close(2);
            }
        }
    }

}
