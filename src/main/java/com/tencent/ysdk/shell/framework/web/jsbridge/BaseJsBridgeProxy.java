package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.AppInstallChecker;
import com.tencent.ysdk.shell.AntiAddictionManager;
import com.tencent.ysdk.shell.EventReporter;
import com.tencent.ysdk.shell.FloatIconWindowManager;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.ReportType;
import com.tencent.ysdk.shell.SpeedTest;
import com.tencent.ysdk.shell.StringUtils;
import com.tencent.ysdk.shell.TaskExecutor;
import com.tencent.ysdk.shell.UrlLauncher;
import com.tencent.ysdk.shell.YybVersionReader;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can expose more calls by declaring public methods with the (Uri, int, String, String)
 * signature, because dispatchMethod looks them up by name on the runtime class.
 */
public abstract class BaseJsBridgeProxy {

    /**
     * Sent as the state value in the onResume activity-state callback.
     */
    public static final String STATUS_OK = "1";
    public static final String STATUS_NO = "0";

    /**
     * Values of the type query parameter read by pageControl; any other value, or one that fails
     * to parse, reloads the page.
     */
    public static final int PAGE_CONTROL_RELOAD = 0;
    public static final int PAGE_CONTROL_GO_BACK = 1;
    public static final int PAGE_CONTROL_GO_FORWARD = 2;

    /**
     * Sends every result of this proxy to the page, built on the same WebView and context.
     */
    public JsBridge mJsBridge;
    protected WebView webView;
    protected Context context;
    /**
     * Key given to BrowserManager to find or destroy the browser hosting this page; the
     * two-argument constructor sets it to 2.
     */
    protected int pageType;


    public BaseJsBridgeProxy(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        mJsBridge = new JsBridge(webView, context);
        this.pageType = 2;
    }

    public BaseJsBridgeProxy(WebView webView, Context context, int pageType) {
        this.webView = webView;
        this.context = context;
        mJsBridge = new JsBridge(webView, context);
        this.pageType = pageType;
    }


    private void dispatchBatch(Uri uri) throws JSONException {
        String param = uri.getQueryParameter("param");
        JSONArray jsonArray = new JSONArray(param);
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            String method = json.getString("method");
            int seq = json.getInt("seqid");
            String cbk = null;
            if (json.has("callback")) {
                cbk = json.optString("callback");
            }

            StringBuilder url = new StringBuilder("jsb://");
            // The rebuilt URL has the single-call shape, so target methods read arguments with
            // getQueryParameter; seq and cbk are also passed to them directly.
            url.append(method).append("/").append(seq).append("/").append(StringUtils.isEmpty(cbk) ? "" : cbk).append("?");

            if (json.has("args")) {
                JSONObject args = json.getJSONObject("args");
                if (args != null) {
                    Iterator<String> it = args.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Decoding before encoding keeps an already-encoded value from being
                        // encoded twice: "a%20b" decodes to "a b" and is appended again as
                        // "a%20b".
                        String value = Uri.decode(args.getString(key));
                        url.append(key).append("=").append(Uri.encode(value)).append("&");
                    }
                }
            }

            // Entries run one after another on the calling thread; a missing method or seqid
            // throws JSONException, which skips the remaining entries and is caught in handleUrl.
            dispatchMethod(Uri.parse(url.toString()), method, seq, cbk);
        }
    }

    /**
     * Flag 1 shows the floating menu's close control and 0 hides it; an absent or unparsable flag
     * stays 0 and hides it, other values change nothing, and no result is sent.
     */
    private void applyFlag(Uri uri, int seq, String method, String cbk) {
        int flag = 0;
        try {
            String flagText = uri.getQueryParameter("flag");
            if (!StringUtils.isEmpty(flagText)) {
                flag = Integer.parseInt(flagText);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        switch (flag) {
            case 0:
                FloatIconWindowManager.getInstance().setFloatMenuCloseVisible(false);
                break;
            case 1:
                FloatIconWindowManager.getInstance().setFloatMenuCloseVisible(true);
                break;

        }
    }

    /**
     * Sends the version code as decimal text.
     */
    public void getYybVersion(Uri uri, int seq, String method, String cbk) {

        int version = AppInstallChecker.getQqDownloaderVersionCode();
        mJsBridge.sendResult(cbk, seq, method, version + "");
    }

    public void getGameScreenDir(Uri uri, int seq, String method, String cbk) {
        int dir = SdkContext.getInstance().getGameOrientation().getValue();
        mJsBridge.sendResult(cbk, seq, method, String.valueOf(dir));
    }

    /**
     * Reached only through setClipboard on the main thread; being private, it cannot be called by
     * name from the page. A missing content parameter copies an empty string; if the clipboard
     * service is unavailable the page gets -2 instead of an empty result.
     */
    private void copyToClipboard(Uri uri, int seq, String method, String cbk) {
        String content = uri.getQueryParameter("content");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {

            ClipData clip;
            if (StringUtils.isEmpty(content)) {
                clip = ClipData.newPlainText(null, "");
            } else {
                clip = ClipData.newPlainText(null, content);
            }
            clipboard.setPrimaryClip(clip);
            mJsBridge.sendResult(cbk, seq, method, "");
        } else {

            mJsBridge.sendResult(cbk, seq, method, -2);
        }
    }

    /**
     * 获取当前渠道
     */
    public void getChannel(Uri uri, int seq, String method, String cbk) {
        String channel = SdkContext.getInstance().getChannelId();
        mJsBridge.sendResult(cbk, seq, method, channel);
    }

    /**
     * Sends no result. On the main thread it reports the logout event, calls YSDKApi.logout, then
     * passes a UserLoginRet with login type 3, ret 1 and flag 3105 to LoginManager.onLoginResult.
     */
    public void userLogout(Uri uri, int seq, String method, String cbk) {
        Logger2.logInfo("YSDK_LOGIN_ANTI_ADDICTION", "logout");
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                EventReporter.reportUserEventWithType("YSDK_User_Logout", 0, "user logout", null,
                        System.currentTimeMillis(), true, ReportType.Click, "");
                YSDKApi.logout();
                UserLoginRet ret = new UserLoginRet();
                ret.setLoginType(3);
                ret.ret = 1;
                ret.setLoginType(3);
                ret.flag = 3105;
                ret.msg = "user logout";
                LoginManager.getInstance().onLoginResult(ret);
            }
        });
    }

    public void visitorLogin(Uri uri, int seq, String method, String cbk) {
        AntiAddictionManager.getInstance().onVisitorLoginChosen();
    }

    /**
     * 设置剪切板
     */
    public void setClipboard(final Uri uri, final int seq, final String method, final String cbk) {
        // Comparing with the main looper's thread means the clipboard is written on the main
        // thread, whether the call came from the pool or from the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            TaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(uri, seq, method, cbk);
                }
            });
        } else {
            copyToClipboard(uri, seq, method, cbk);
        }
    }

    /**
     * 注册现有用户
     */
    public void registerRealName(Uri uri, int seq, String method, String cbk) {
        AntiAddictionManager.getInstance().onRealNameRegistered();
    }

    /**
     * 使用YSDK将文字信息通过 toast 方式显示
     */
    public void toast(final Uri uri, final int seq, final String method, final String cbk) {

        // A duration of 1 selects a long toast; 0, any other value or unparsable text gives a
        // short one.
        int duration = 0;

        try {
            String durationText = uri.getQueryParameter("duration");
            if (!StringUtils.isEmpty(durationText)) {
                duration = Integer.parseInt(durationText);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final String text = uri.getQueryParameter("text");

        final int finalDuration = duration;
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            TaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the toast on the SDK's current activity, not on this proxy's context;
                    // no result is sent.
                    Toast.makeText(SdkContext.getInstance().getActivity(), text,
                            (finalDuration == 1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(SdkContext.getInstance().getActivity(), text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 当前手机是否安装myApp应用宝助手
     */
    public void isMyAPPInstalled(Uri uri, int seq, String method, String cbk) {
        boolean installed = SdkContext.getInstance().isPlatformAppInstalled(ePlatform.MyApp);
        // Sends "1" or "0".
        mJsBridge.sendResult(cbk, seq, method, String.valueOf(installed ? 1 : 0));
    }

    /***
     * 获取传入的ysdk版本号
     */
    public void getYSDKVersion(Uri uri, int seq, String method, String callback) {
        String version = SdkContext.getInstance().getSdkVersion();
        // Sends the SDK version string unchanged.
        mJsBridge.sendResult(callback, seq, method, version);
    }

    /**
     * 隐藏H5页面在右上角的关闭按钮
     */
    public void hideH5CloseBtn(Uri uri, int seq, String method, String cbk) {
        // Does nothing, and sends nothing, when no browser is registered for pageType.
        BrowserWrapper wrapper = BrowserManager.getBrowser(pageType);
        if (wrapper != null) {
            wrapper.hideCloseButton();
        }
    }

    /***
     * 获取Yybliet的版本号
     */
    public void getYYBLiteVersion(Uri uri, int seq, String method, String cbk) {
        // Sends the version string from YybVersionReader unchanged.
        String version = YybVersionReader.getYybVersion();
        mJsBridge.sendResult(cbk, seq, method, version);
    }

    public void isYybSupportAccelerate(Uri uri, int seq, String method, String cbk) {
        int isSupport = 0;
        // An exception skips sendResult and is swallowed, so the page's callback never fires in
        // that case.
        try {

            Application context = SdkContext.getInstance().getCurrentApplication();
            if (SpeedTest.isSpeedAccSupported(context))
                isSupport = 1;

            mJsBridge.sendResult(cbk, seq, method, String.valueOf(isSupport));
        } catch (Exception e) {

        }
    }

    public void isYybAccelerateRunning(Uri uri, int seq, String method, String cbk) {
        int isRunning = 0;
        // Same shape as isYybSupportAccelerate: "1" or "0", and no callback if the check throws.
        try {

            Application context = SdkContext.getInstance().getCurrentApplication();
            if (SpeedTest.isSpeedAccRunning(context))
                isRunning = 1;

            mJsBridge.sendResult(cbk, seq, method, String.valueOf(isRunning));
        } catch (Exception e) {

        }
    }

    /**
     * A missing type makes parseInt throw, so type stays 0 and the page reloads.
     */
    public void pageControl(Uri uri, int seq, String method, String cbk) {
        int type = 0;
        try {
            String typeText = uri.getQueryParameter("type");
            type = Integer.parseInt(typeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != webView) {
            // invoke runs this on a pool thread; the WebView is driven on the main thread.
            final int finalType = type;
            TaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (finalType == PAGE_CONTROL_GO_BACK) {
                        webView.goBack();
                    } else if (finalType == PAGE_CONTROL_GO_FORWARD) {
                        webView.goForward();
                    } else {
                        webView.reload();
                    }
                }
            });
        }
        // Sent as soon as the navigation is posted, before it has run, and even when webView is
        // null.
        mJsBridge.sendResult(cbk, seq, method, "");
    }

    /**
     * Moves applyFlag to the main thread because it changes the floating menu's view state.
     */
    public void showErrorPage(final Uri uri, final int seq, final String method, final String cbk) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            TaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    applyFlag(uri, seq, method, cbk);
                }
            });
        } else {
            applyFlag(uri, seq, method, cbk);
        }
    }

    public void setShake(Uri uri, int seq, String method, String cbk) {
        // Always answers -3, the same code dispatchMethod sends when a call throws.
        mJsBridge.sendResult(cbk, seq, method, -3);
    }

    /**
     * Empty hook; subclasses may override it to release resources when the page closes.
     */
    public void onWebViewClose() {
    }

    /**
     * A URL that matches a floating-menu tab selects that tab; otherwise UrlLauncher.commonJump
     * opens it from the application context. Failures are only logged, and no result is sent
     * either way.
     */
    public void jumpFloatWindowTab(Uri uri, int seq, String method, String cbk) {
        try {
            String url = uri.getQueryParameter("url");
            int index = FloatIconWindowManager.getInstance().getFloatMenuIndex(url);
            if (index != -1) {
                FloatIconWindowManager.getInstance().selectFloatMenuTab(index);
            } else {
                Context context = SdkContext.getInstance().getCurrentApplication();
                UrlLauncher.commonJump(context, url, 8);
            }
        } catch (Exception e) {
            Logger2.logError("YSDK", "jumpFloatWindowTab");
        }
    }

    public void closeWebView(Uri uri, int seq, String method, String cbk) {
        // Destroys the browser registered under this proxy's pageType; no result is sent.
        BrowserManager.destroyBrowser(pageType);
    }


    /**
     * Resolves the method by name and runs it on the current thread. An empty name with a callback
     * answers -2. Any exception, including an unknown name (NoSuchMethodException) or an exception
     * thrown inside the method, answers -3, but only when a callback was given.
     */
    private void dispatchMethod(Uri uri, String method, int seq, String cbk) {
        try {
            if (!StringUtils.isEmpty(method)) {
                // getMethod finds only public methods, including those a subclass declares, so
                // private helpers such as copyToClipboard and applyFlag are not reachable from the
                // page.
                Method m = getClass().getMethod(method, Uri.class, int.class, String.class, String.class);
                m.invoke(this, uri, seq, method, cbk);
            } else {
                if (!StringUtils.isEmpty(cbk)) {
                    mJsBridge.sendResult(cbk, seq, method, -2);
                }
            }
        } catch (Exception e) {
            Logger2.logError("JSBridge method has error");
            Logger2.logInfo(e.toString());
            if (!StringUtils.isEmpty(cbk)) {
                mJsBridge.sendResult(cbk, seq, method, -3);
            }
        }
    }

    private void handleUrl(String url) {

        Uri uri = Uri.parse(url);
        String method = uri.getHost();

        if (TextUtils.isEmpty(method)) {
            return;
        }

        List<String> segments = uri.getPathSegments();
        int seq = 0;
        String cbk = null;
        // With no path, seq stays 0 and the callback stays null. A non-numeric first segment also
        // leaves seq at 0, while a second segment is still read as the callback.
        if (segments != null && segments.size() > 0) {

            try {
                String seqString = segments.get(0);
                seq = Integer.parseInt(seqString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (segments.size() > 1) {
                cbk = segments.get(1);
            }
        }

        // Only callBatch is handled here; every other name, even one naming a private method, goes
        // through reflective dispatch.
        if (!method.equals("callBatch")) {
            dispatchMethod(uri, method, seq, cbk);
        } else {
            try {
                dispatchBatch(uri);
            } catch (Exception e) {
                Logger2.logInfo(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once; parsing and every bridge method run later on a pool thread, so methods that
     * touch views must post back to the main thread themselves.
     */
    public void invoke(final String url) {
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                handleUrl(url);
            }
        });
    }

    public void onResume() {
        HashMap<String, String> map = new HashMap<>();
        map.put("state", STATUS_OK);
        // Notifies the page's activityStateCallback with seq 0, no method name and a state map
        // holding STATUS_OK.
        mJsBridge.sendResult("activityStateCallback", 0, null, "onResume", map);
    }

    public void onPause() {
        // Same callback as onResume, but without the state map.
        mJsBridge.sendResult("activityStateCallback", 0, null, "onPause");
    }

    /**
     * 关闭整个WebView
     */
    public void closeWebViewFromJavascriptInterface() {
        // Same effect as closeWebView, without bridge arguments or a result.
        BrowserManager.destroyBrowser(pageType);
    }
}
