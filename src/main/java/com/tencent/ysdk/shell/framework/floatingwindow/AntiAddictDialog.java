/*
 * Shows a full-screen, non-cancellable anti-addiction notice whose button logs the user out,
 * finishes the app's activities and ends the process. onCreate sets up the window, inflates the
 * layout and calls initViews, which fills title and content from the AntiAddictRet and may start
 * the countdown. The countdown runs on a main-looper Handler: one delayed post shows the counter,
 * then each tick posts the next one, and reaching zero runs the same exit sequence as the button.
 * Dismissing the dialog nulls the handler, which ends the tick chain at its next step.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.ResourceUtil;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.Locale;

/**
 * 防沉迷弹窗，满足条件时倒计时后退出游戏
 */
public class AntiAddictDialog extends Dialog {

    /**
     * Source of title, content and type; when null, the dialog keeps the layout's own text and
     * never counts down.
     */
    private final AntiAddictRet antiAddictRet;
    /**
     * Main-thread handler for the countdown posts; set to null on dismiss, which updateCountDown
     * treats as the signal to stop.
     */
    private Handler handler;
    /**
     * Found in initViews only when antiAddictRet is non-null, which is also the only path that
     * starts the countdown.
     */
    private TextView countdownView;
    /**
     * Caller's switch: even a type 2 result counts down only when this is true.
     */
    private boolean shouldCountdown;

    /**
     * Must run before setContentView, because Window.requestFeature is rejected once content has
     * been added; onCreate keeps that order.
     */
    private void setupWindow() {
        setCancelable(false); // 禁止窗口撤销，及返回键
        setCanceledOnTouchOutside(false); // 窗口外区域不可点击
        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            winParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // Remove the background underlying the dialog.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

            // 去掉标题栏等额外控件
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setAttributes(winParams);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 3s之后再显示倒计时
     */
    private void startCountdown() {
        // When the dialog has already been dismissed the handler is null and nothing is posted.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger2.log("YSDK", "show countdownBtn");
                    // Starting at 10, the text shows 10 at 3 s, then 9 at 4 s, down to 0 at 13 s,
                    // when updateCountDown(0) exits the game.
                    int seconds = 10;
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setText(String.format(Locale.CHINA, "%1$ds后将自动退出游戏", seconds));
                    updateCountDown(seconds);
                }
            }, 3000);
        }
    }

    /**
     * Each call posts one tick a second later that shows seconds - 1 and recurses, so
     * updateCountDown(n) exits n seconds later unless the handler is cleared in between.
     */
    private void updateCountDown(final int seconds) {
        // Null after dismiss: the chain stops here without exiting.
        if (handler == null) {
            Logger2.log("YSDK", "updateCountDownMsg fail handler is null");
            return;
        }

        // Zero or less ends the game in this order: logout, then finish every activity with the
        // current one's affinity, then end the process.
        if (seconds <= 0) {
            Logger2.log("YSDK", "exit game by antiAddiction countdown");
            YSDKApi.logout();
            SdkContext.getInstance().getCurrentActivity().finishAffinity();
            System.exit(0);
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownView.setText(String.format(Locale.CHINA, "%1$ds后将自动退出游戏", seconds - 1));
                updateCountDown(seconds - 1);
            }
        }, 1000);
    }

    /**
     * The handler is bound to the main looper so ticks touch views on the UI thread; an Activity
     * context also becomes the owner activity.
     */
    public AntiAddictDialog(@NonNull Context context, AntiAddictRet antiAddictRet, boolean shouldCountdown) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.antiAddictRet = antiAddictRet;
        this.shouldCountdown = shouldCountdown;
    }

    /**
     * The exit button is wired before the null check, so it works even when there is no result.
     */
    private void initViews() {

        TextView btn = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_antiaddiction_dialog_button"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSDKApi.logout();
                SdkContext.getInstance().getCurrentActivity().finishAffinity();
                System.exit(0);
            }
        });

        if (antiAddictRet == null) {
            return;
        }

        TextView title = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_antiaddiction_dialog_title"));
        title.setText(antiAddictRet.title);
        TextView content = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_antiaddiction_dialog_content"));
        content.setText(antiAddictRet.content);
        countdownView = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_antiaddiction_countdown"));

        // Counts down only for type 2 with the caller's consent; otherwise the dialog stays until
        // the button is pressed.
        if (antiAddictRet.type == 2 && shouldCountdown) {
            Logger2.log("YSDK", "start countdown because type= " + antiAddictRet.type);
            startCountdown();
        }
    }

    /**
     * Swallows back key-down events; together with the empty onBackPressed and
     * setCancelable(false), back never closes the dialog.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // Inflates with the context from SdkContext, not the dialog's own, and resolves the layout
        // id by name at run time.
        View view = LayoutInflater.from(SdkContext.getInstance().getContext())
                .inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_antiaddiction_dialog_v2"), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);
        initViews();
        // Dismiss only clears the handler; runnables already posted still run, but their next
        // updateCountDown call returns early.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler != null) {
                    handler = null;
                }
            }
        });
    }
}
