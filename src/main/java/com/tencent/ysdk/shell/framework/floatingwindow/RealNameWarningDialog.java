/*
 * Shows a full-screen, non-cancellable notice that real-name verification is not complete and that
 * login stays blocked until it passes. onCreate sets up the window, inflates the layout and fills
 * a fixed title and content in initViews; the button only dismisses the dialog, and the back key
 * is swallowed.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.ResourceUtil;
import com.tencent.ysdk.shell.framework.SdkContext;

public class RealNameWarningDialog extends Dialog {

    /**
     * An Activity context also becomes the owner activity.
     */
    public RealNameWarningDialog(@NonNull Context context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Runs before setContentView in onCreate, because requestFeature must come before content is
     * added; the transparent, match-parent window lets the centred layout sit over the activity.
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
     * Uses the same view ids as the anti-addiction dialog, but the title and content are fixed
     * strings rather than values from a result.
     */
    private void initViews() {
        TextView btn = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_antiaddiction_dialog_button"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; unlike the anti-addiction dialog, there is no
                // logout or exit.
                dismiss();
            }
        });

        TextView title = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_antiaddiction_dialog_title"));
        title.setText("温馨提示");
        TextView content = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_antiaddiction_dialog_content"));
        content.setText("检测到你未完成实名认证，在实名认证通过前，你将无法登录游戏。");
    }

    /**
     * Consumes back key-down so back never closes the dialog, alongside setCancelable(false).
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // Inflates the non-v2 layout by name at run time, using the context from SdkContext.
        View view = LayoutInflater.from(SdkContext.getInstance().getContext())
                .inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_antiaddiction_dialog"), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);
        initViews();
    }
}
