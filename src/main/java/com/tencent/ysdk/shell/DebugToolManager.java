/*
 * Lazily created singleton behind the debug toolbox. Its constructor builds a floating icon
 * manager and a debug panel from the application context. attachWindow records the activity's
 * WindowManager and shows the icon three seconds later on TaskExecutor; getWindowManager falls
 * back to the current activity if attachWindow was never called. getDebugInfo joins SdkContext,
 * YSDKApi, login and anti-addiction values into newline-separated text, and the HTTP domain
 * override is set, replaced or removed under one ConfigStore key.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * 调试工具箱总管理类
 */
public class DebugToolManager {
    /**
     * Created once in the constructor, so it is non-null for every instance method, including the
     * delayed show.
     */
    private FloatIconManager iconManager;
    private DebugPanel debugPanel;
    private static DebugToolManager instance = null;
    /**
     * Static and shared: attachWindow overwrites it on each call, and getWindowManager fills it
     * only when still null.
     */
    private static WindowManager windowManager;

    /**
     * 恢复为默认的HTTP_DOMAIN
     */
    public void resetDebugHttpDomain() {
        // Removing the key, rather than storing an empty value, is what restores the default
        // domain.
        ConfigStore.remove("key_debug_http_domain");
    }

    public void attachWindow(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        // 延迟3秒显示悬浮图标
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                iconManager.show();
            }
        }, 3000);
    }

    /**
     * 复制到剪贴板
     */
    public void copyToClipboard(String text) {
        // Uses the current activity from SdkContext, not the application context, to reach the
        // clipboard service.
        ClipboardManager clipboard = (ClipboardManager) SdkContext.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个新的文本clip对象
        ClipData clip = ClipData.newPlainText("Label", text);
        //把clip对象放在剪贴板中
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Private, so instances come only from getInstance, which passes the application context.
     */
    private DebugToolManager(Context applicationContext) {
        iconManager = new FloatIconManager(applicationContext);
        debugPanel = new DebugPanel(applicationContext);
    }

    public static DebugToolManager getInstance() {
        if (instance == null) {
            synchronized (DebugToolManager.class) {
                if (instance == null) {
                    // The application context is fetched inside the lock, only on the first
                    // creation.
                    final Context applicationContext = SdkContext.getInstance().getApplicationContext();
                    instance = new DebugToolManager(applicationContext);
                }
            }
        }
        return instance;
    }

    public void removeIcon() {
        iconManager.start();
    }

    /**
     * Login values are read once per call; any null field is concatenated as the text "null". The
     * anti-addiction figure is the remaining time in seconds, which the label says refreshes every
     * five minutes.
     */
    public String getDebugInfo() {
        UserLoginRet ret = getLoginRet();
        return "pkgName: " + SdkContext.getInstance().getPackageName() +
                "\nappid: " + SdkContext.getInstance().getAppId() +
                "\nysdk_version: " + SdkContext.getInstance().getVersion() +
                "\nwx_appkey: " + SdkContext.getInstance().getWxAppKey() +
                "\nqimei: " + YSDKApi.getQImei() +
                "\nqimei36: " + YSDKApi.getQImei36() +
                "\nopenid: " + ret.open_id +
                "\npf: " + ret.pf +
                "\npfkey: " + ret.pf_key +
                "\n防沉迷时长(秒，每5分钟刷新一次)：" + AntiAddictionManager.getInstance().getRemainTime();
    }

    public String getSdkInfo() {
        return SdkContext.getInstance().getSdkInfo();
    }

    UserLoginRet getLoginRet() {
        return LoginManager.getInstance().getLoginRet();
    }

    public WindowManager getWindowManager() {
        // Lazy fallback for callers that run before attachWindow.
        if (windowManager == null) {
            windowManager = (WindowManager) SdkContext.getInstance().getActivity().getSystemService(Activity.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Hides the debug panel, not the floating icon.
     */
    public void hidePanel() {
        debugPanel.removeFromWindow();
    }

    public void setFormalDomain() {
        // Both domain setters write the same key, so the last call wins until resetDebugHttpDomain
        // removes it.
        ConfigStore.putValue("key_debug_http_domain", "https://api.example");
    }

    public void setTestDomain() {
        ConfigStore.putValue("key_debug_http_domain", "https://api-test.example");
    }

}
