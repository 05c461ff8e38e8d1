/*
 * Shows a centred, continuously spinning loading icon in a dialog with a transparent, fullscreen
 * window. The constructor sets the content, then configures the window, then starts the spin. Both
 * setup steps catch their own exceptions, so a failure in either still leaves a dialog that can be
 * shown.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;

public class LoadingDialog extends Dialog {

    private ImageView loadingIcon;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // Only an Activity context becomes the owner activity; with any other context
        // getOwnerActivity stays null.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // The layout is found by name through ResourceUtil and inflated from the application
        // context held by SdkContext, not from the dialog's own context.
        View view = LayoutInflater.from(SdkContext.getInstance().getAppContext())
            .inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_common_loading"), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);
        initWindow();
        initViewSafely();
    }

    private void startRotation() {
        loadingIcon = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_common_loading_icon"));
        // One turn from 0 to 359 degrees around the icon's own centre every 800 ms, at constant
        // speed because of the linear interpolator, repeated without end.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(rotateAnimation);
    }

    private void initViewSafely() {
        try {
            startRotation();
        } catch (Exception e) {
            Logger2.warn("YSDK.CommonLoadingDialog", "initViewSafely exception= " + e.getMessage());
        }
    }

    private void initWindow() {
        try {
            Window window = getWindow();
            // With no window nothing is changed, and any exception while setting the window up is
            // swallowed.
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setBackgroundDrawableResource(android.R.color.transparent);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        } catch (Exception ignored) {
        }
    }
}
