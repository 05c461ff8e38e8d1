/*
 * Base for the phone login dialogs: subclasses give a layout name and set up their views and
 * listeners, while onCreate builds a title-less, transparent, non-cancelable window from the
 * plugin's resources. The back and close buttons and the system back key all go through a
 * ButtonListener set from outside. handleBack and handleClose report to the callback held in the
 * DialogParams.
 */
package com.tencent.ysdk.shell;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * A phone login dialog: inflates getLayoutName() from the plugin context, wires the back
 * (com_tencent_ysdk_dialog_back) and close (com_tencent_ysdk_dialog_close) buttons to the
 * ButtonListener, and reports back/close to the flow's callback.
 */
public abstract class BaseDialog extends Dialog {
    protected DialogParams params;
    private ButtonListener buttonListener;
    private View backButton;

    public BaseDialog(Context context, DialogParams params) {
        super(context);
        this.params = params;
        // Only an Activity context can own the dialog; any other context leaves the owner unset.
        if (context instanceof android.app.Activity) {
            setOwnerActivity((android.app.Activity) context);
        }
    }

    @NonNull
    protected abstract String getLayoutName();

    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A window feature must be requested before content is set, so this comes before
            // setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Neither the back key nor an outside touch can dismiss the dialog; closing goes only
        // through the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Inflating from the plugin context makes the layout's resources resolve from the plugin
        // rather than the host app.
        View content = LayoutInflater.from(SdkContext.getInstance().getPluginContext())
                .inflate(ResourceUtil.findLayoutId(getLayoutName()), null);
        setContentView(content);
        backButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_dialog_back"));
        View closeButton = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_dialog_close"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setButtonListener may be called
                    // before or after the dialog is created.
                    if (buttonListener != null) {
                        buttonListener.onBackClick(v);
                    }
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null) {
                        buttonListener.onCloseClick(v);
                    }
                }
            });
        }
        // Subclass hooks run after the content and both buttons are in place, listeners first.
        initListeners();
        initViews();
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    /**
     * The back button leads back to the login chooser, so it is shown only when the dialog was
     * opened from it.
     */
    public void updateForLoginSource(boolean fromLogin) {
        // backButton is only found in onCreate, so a call made before the dialog is created
        // changes nothing.
        if (backButton != null) {
            backButton.setVisibility(fromLogin ? View.VISIBLE : View.GONE);
        }
    }

    /** Back to the login chooser: flag 9004. */
    protected void handleBack() {
        if (params != null && params.getCallback() != null) {
            params.getCallback().onError(1, 9004, "phone login back");
        }
    }

    /** The user closed the phone login: flag 9005. */
    protected void handleClose() {
        if (params != null && params.getCallback() != null) {
            params.getCallback().onError(1, 9005, "phone login ui close");
        }
    }

    @Override
    public void onBackPressed() {
        if (buttonListener != null) {
            // The system back key acts like the back button even when that button is hidden; the
            // view passed is null when the layout has no back button.
            buttonListener.onBackClick(backButton);
        }
    }
}
