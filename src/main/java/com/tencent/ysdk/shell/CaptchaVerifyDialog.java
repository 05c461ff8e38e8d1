/*
 * Shows a full-screen dialog that loads the captcha web page for the current app id and reports
 * the outcome to a CaptchaVerifyListener. The page's JS bridge messages arrive as local broadcasts
 * that carry a type and an &-separated query. Status messages size and reveal the page, or close
 * it. Result messages either send the ticket to the server through CaptchaVerifyRequest or show a
 * toast. A 5000 ms timeout armed in onCreate reports a load failure if no bridge message arrives
 * first. Every exit goes through dismiss.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWrapper;
import com.tencent.ysdk.shell.framework.web.browser.EmbeddedBrowserView;

import java.util.HashMap;
import java.util.Map;

public class CaptchaVerifyDialog extends Dialog {
    /**
     * Created in onCreate and null before that, which is why handleStatus checks it.
     */
    private BrowserWrapper webView;
    private CaptchaVerifyListener listener;


    /**
     * Outcome callbacks; a load failure arrives as onVerifyFailed(1, 104014, "captcha load fail"),
     * and a server rejection passes the server's ret and code through.
     */
    public interface CaptchaVerifyListener {
        /**
         * 二次验证成功
         */
        void onVerifySuccess(String jsonStr);
        /**
         * 二次验证失败
         */

        void onVerifyFailed(int ret, int code, String errMsg);
    }


    /**
     * Bound to the main looper so the timeout path can dismiss the dialog. Message 231044 is
     * posted 5000 ms after onCreate starts the load. Any JS bridge message or the dismiss listener
     * removes it.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            // Calls super first, so other messages are handled as usual; the failure path,
            // including hiding the loading and dismissing, runs only when a listener was given.
            if (msg.what == 231044) {
                if (listener != null) {
                    LoadingManager.getInstance().hideLoading();
                    dismiss();
                    listener.onVerifyFailed(1, 104014, "captcha load fail");
                }
            }
        }
    };

    /**
     * Receives the page's JS bridge messages relayed as local broadcasts; a broadcast without a
     * type is dropped, and any exception is logged instead of propagating.
     */
    private BroadcastReceiver captchaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug("YSDK.CaptchaVerifyDialog", "onReceive");
            try {
                String type = intent.getStringExtra("YSDK_CAPTCHA_JSB_TYPE");
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                String redirectData = intent.getStringExtra("YSDK_CAPTCHA_JSB_DATA");
                handleJsbMessage(type, redirectData);
            } catch (Exception e) {
                Logger2.debug("YSDK.CaptchaVerifyDialog", "captcha verify receiver fail " + e.getMessage());
            }
        }
    };
    /**
     * Holds the browser view; handleStatus resizes it from the width and height the page reports.
     */
    private FrameLayout webContainer;

    /**
     * Registers the receiver at construction, before show, using the SDK context rather than the
     * dialog's; unregistering happens only in the dismiss listener that onCreate installs.
     */
    public CaptchaVerifyDialog(@NonNull Context context, CaptchaVerifyListener listener) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.listener = listener;
        IntentFilter filter = new IntentFilter("com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_ACTION_RECEIVER");
        LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).registerReceiver(captchaReceiver, filter);
        LoadingManager.getInstance().reset();
    }

    /**
     * Returns 0 for null, empty or non-numeric text: "300" gives 300, but "300px" gives 0, which
     * handleStatus treats as "use the default size".
     */
    private int parseIntSafe(String str){
        if (TextUtils.isEmpty(str)){
            return 0;
        }else{
            try{
                return Integer.parseInt(str);
            }catch(NumberFormatException e){
                return 0;
            }
        }
    }

    /**
     * 判断物理按键回退
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back closes the dialog directly, skipping the web page's own back handling; no failure
        // callback is sent (the dismiss drops the pending load timeout).
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the captcha page into a hidden browser and only then inflates the layout; the page is
     * revealed only when a status message with ret 0 arrives. The timeout is armed last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDialog();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EmbeddedBrowserView browserView = new EmbeddedBrowserView(getContext(), 1f, 1f);
        webView = BrowserManager.getOrCreate(64,
                browserView);
        CloudConfig.getInstance().isCloudEnv();
        // The URL carries only the app id, in the appId query parameter.
        String captchaInfoUrl = String.format("https://static.example/h5/captcha/index.html?appId=%1$s",
                SdkContext.getInstance().getAppId());
        Logger2.debug("YSDK.CaptchaVerifyDialog", "url= " + captchaInfoUrl);
        webView.load(captchaInfoUrl);
        // Stays invisible until handleStatus receives ret 0, so the page is not seen while it
        // loads.
        webView.setVisibility(View.INVISIBLE);
        View view = LayoutInflater.from(SdkContext.getInstance().getResourceContext())
                .inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_captcha_verify_dialog"), null);
        setContentView(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer = findViewById(ResourceUtil.findViewId("com_tencent_captcha_verify_webview_container"));
        // The embedded browser view is added here, not the webView from getOrCreate.
        webContainer.addView(browserView,layoutParams);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.debug("YSDK.CaptchaVerifyDialog", "onDismiss -> dialog dismiss");
                // Dismiss is the only place the receiver is unregistered and the load timeout
                // dropped; every exit path calls dismiss.
                timeoutHandler.removeMessages(231044);
                if (captchaReceiver != null) {
                    LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).unregisterReceiver(captchaReceiver);
                }
            }
        });
        // A close from the browser, for any reason code, hides the loading and dismisses without
        // calling the listener.
        webView.setListener(new BrowserWrapper.BrowserListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClose(int why) {
                LoadingManager.getInstance().hideLoading();
                CaptchaVerifyDialog.this.dismiss();
            }

            @Override
            public void onHide() {
            }
        });
        // 231044 is the code the timeout handler acts on and the dismiss listener removes.
        Message message = Message.obtain();
        message.what = 231044;
        timeoutHandler.sendMessageDelayed(message,5000L);
    }

    /**
     * 设置弹框的一些属性
     */
    private void setupDialog() {
        // Back or a touch outside both end in dismiss, so the cleanup in the dismiss listener
        // still runs.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        applyWindowLayout();
    }

    /**
     * Makes the window fill the screen with a transparent background (ColorDrawable(0)) and
     * centred content. When the owner activity is full screen, the window also extends into the
     * display cutout on short edges and lays out as full screen. Exceptions are caught and
     * ignored, leaving whatever attributes were already applied.
     */
    private void applyWindowLayout() {
        try {
            Window window = getWindow();
            if (window != null){
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setAttributes(wlp);
                window.setGravity(Gravity.CENTER);
                if (OsUtil.isFullScreen(getOwnerActivity())){
                    wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(wlp);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Type and data must both be non-empty; data is a query such as "ret=0&width=300&height=200".
     * Any such message cancels the load timeout, even one whose type matches neither case below,
     * which is then ignored.
     */
    private void handleJsbMessage(String type, String queryString) {
        Logger2.debug("YSDK.CaptchaVerifyDialog", "handleCaptchaMsg");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.isEmpty(queryString)) {
            return;
        }
        Logger2.debug("YSDK.CaptchaVerifyDialog", "handleCaptchaMsg jsbType= " + type + " , query= " + queryString);
        String[] queryArr = queryString.split("&");
        if (queryArr == null || queryArr.length <= 0) {
            return;
        }
        if (timeoutHandler.hasMessages(231044)) {
            timeoutHandler.removeMessages(231044);
        }
        switch (type) {
            case "com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_STATUS_TYPE": {
                Map params = parseQuery(queryArr);
                handleStatus(params);
                break;
            }
            case "com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_RESULT_TYPE": {
                Map params = parseQuery(queryArr);
                handleVerifyResult(params);
                break;
            }
        }
    }

    /**
     * Builds a map of raw, not URL-decoded, key/value pairs and skips pairs with an empty key or
     * value. "ret=" splits into ["ret"] and is dropped, while "a=b=c" keeps only a -> b. A later
     * duplicate key overwrites an earlier one.
     */
    private Map parseQuery(@NonNull String[] queryArr) {
        Map params = new HashMap();
        for (String str : queryArr) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            String[] tokens = str.split("=");
            if (tokens != null && tokens.length > 1 && !TextUtils.isEmpty(tokens[0])
                    && !TextUtils.isEmpty(tokens[1])) {
                params.put(tokens[0], tokens[1]);
            }
        }
        return params;
    }

    /**
     * 二次验证的结果
     */
    private void handleVerifyResult(@NonNull Map params) {
        // Only ret "0" means the page check passed. Its ticket and randstr then go to the server,
        // and the dialog stays open until the reply. Any other ret, or none, shows a toast with
        // errorCode and dismisses without calling the listener.
        Logger2.debug("YSDK.CaptchaVerifyDialog", "handleCaptchaVerifyResult");
        LoadingManager.getInstance().reset();
        String ret = (String) params.get("ret");
        if (!TextUtils.isEmpty(ret) && "0".equals(ret)) {
            String ticket = (String) params.get("ticket");
            String randStr = (String) params.get("randstr");
            CaptchaVerifyRequest request = new CaptchaVerifyRequest(ticket, randStr,
                    new ObjectCallback<CaptchaVerifyResponse>() {
                        // A non-zero server ret reports the response's errorCode. Ret 0 without
                        // verification reports the verify code. Dismiss follows in every case,
                        // even with no listener.
                        @Override
                        public void onResult(CaptchaVerifyResponse response) {
                            Logger2.debug("YSDK.CaptchaVerifyDialog", "response= " + response.toString());
                            LoadingManager.getInstance().hideLoading();
                            if (listener != null) {
                                if (response.ret != 0) {
                                    listener.onVerifyFailed(response.ret, response.errorCode,response.msg);
                                } else if (response.isVerified()) {
                                    listener.onVerifySuccess(response.getVerifyData());
                                } else {
                                    listener.onVerifyFailed(response.ret, response.getVerifyCode(),response.msg);
                                }
                            }
                            dismiss();
                        }
                    });
            RequestDispatcher.getInstance().send(request);
        } else {
            String errorCode = (String) params.get("errorCode");
            String errorMessage = (String) params.get("errorMessage");
            String fmt = String.format("验证失败，请稍后重试(%1$s)", errorCode);
            ToastUtil.show(fmt);
            dismiss();
            Logger2.error("YSDK.CaptchaVerifyDialog", "handleCaptchaVerifyResult fail errorCode= "
                    + errorCode + " ,errorMessage= " + errorMessage);
        }
    }

    /**
     * 验证码窗口状态
     */
    private void handleStatus(@NonNull Map params) {
        // Acts on the page's status ret: "0" sizes and shows the page, "1002" closes silently, and
        // "1001" reports a load failure; any other value is only logged.
        Logger2.debug("YSDK.CaptchaVerifyDialog", "handleCaptchaVerifyStatus");
        String ret = (String) params.get("ret");
        if (TextUtils.isEmpty(ret)) {
            return;
        }
        Logger2.debug("YSDK.CaptchaVerifyDialog", "handleCaptchaVerifyStatus ret= " + ret);
        switch (ret) {
            case "0": {
                if (webView != null) {
                    webView.hideCloseButton();
                    ViewGroup.LayoutParams layoutParams = webContainer.getLayoutParams();
                    String width = (String) params.get("width");
                    String height = (String) params.get("height");
                    int widthInt = parseIntSafe(width);
                    int heightInt = parseIntSafe(height);
                    // Width and height are read as dp, and a missing or non-positive value falls
                    // back to 261 dp. A value above the screen width in pixels is replaced by that
                    // width without conversion; otherwise it is converted to pixels. On a
                    // 1080-pixel-wide screen, "300" becomes dpToPx(300) while "2000" becomes 1080.
                    if (widthInt <= 0) {
                        widthInt = DensityUtil.dpToPx(getContext(),
                                261.0F);
                    } else if (widthInt > DensityUtil.getScreenWidth(getContext())) {
                        widthInt = DensityUtil.getScreenWidth(getContext());
                    } else {
                        widthInt = DensityUtil.dpToPx(getContext(), widthInt);
                    }
                    if (heightInt <= 0) {
                        heightInt = DensityUtil.dpToPx(getContext(),
                                261.0F);
                    } else if (heightInt > DensityUtil.getScreenHeight(getContext())) {
                        heightInt = DensityUtil.getScreenHeight(getContext());
                    } else {
                        heightInt = DensityUtil.dpToPx(getContext(), heightInt);
                    }
                    Logger2.debug("YSDK.CaptchaVerifyDialog", "width= " + widthInt
                            + " , height= " + heightInt + " , widthStr= "
                            + width + " , heightStr= " + height);
                    // Changes the container's existing layout params in place, and the page is
                    // made visible right after.
                    layoutParams.width = widthInt;
                    layoutParams.height = heightInt;
                    webView.setVisibility(View.VISIBLE);
                }
                LoadingManager.getInstance().hideLoading();
                break;
            }
            // 1002 closes the dialog with no listener callback.
            case "1002": {
                LoadingManager.getInstance().hideLoading();
                dismiss();
                break;
            }
            case "1001": {
                LoadingManager.getInstance().hideLoading();
                if (listener != null) {
                    listener.onVerifyFailed(1, 104014, "captcha load fail");
                }
                dismiss();
                break;
            }
        }
    }
}
