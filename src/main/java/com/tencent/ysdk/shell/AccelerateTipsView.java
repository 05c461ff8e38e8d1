/*
 * Shows a menu-item tip view whose visibility follows whether speed acceleration is running, as
 * reported by SpeedTest. The owner calls attachParent and then init, which adds the view to that
 * parent. Attaching to a window refreshes visibility and registers an application-wide lifecycle
 * callback that refreshes it again on every activity resume; detaching unregisters it. getTipsText
 * derives its text from the current visibility, so it reflects the latest refresh.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AccelerateTipsView extends FrameLayout implements MenuItemTips {
    public AccelerateTipsView(Context context) {
        super(context);
        // The layout is inflated through the SDK context's LayoutInflater, not the constructor's
        // context, and goes straight into this FrameLayout as its root.
        LayoutInflater.from(com.tencent.ysdk.shell.framework.SdkContext.getInstance().getContext())
                .inflate(
                        ResourceUtil.findLayoutId(
                                "com_tencent_ysdk_icon_menu_item_accelete_tips"),
                        this);
        // Starts INVISIBLE, which keeps its layout space, until the first refresh decides.
        setVisibility(INVISIBLE);
    }

    void refreshVisibility() {
        boolean running = SpeedTest.isSpeedAccRunning(getContext().getApplicationContext());
        Logger2.debug("YSDK", "speedAccRunning= " + running);
        setVisibility(running ? VISIBLE : INVISIBLE);
    }

    /**
     * attachParent must run first, or addView fails on a null parent. The resume callback is
     * registered only while this view is attached.
     */
    public void init() {
        Logger2.debug("YSDK", "init tips view");
        parentView.addView(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refreshVisibility();
    }

    /**
     * Fires on the resume of any activity in the application, because it is registered on the
     * Application rather than on one activity.
     */
    private final com.tencent.ysdk.shell.framework.ActivityLifecycleAdapter resumeCallback =
                        new com.tencent.ysdk.shell.framework.ActivityLifecycleAdapter() {
                            @Override
                            public void onActivityResumed(@NonNull Activity activity) {
                                super.onActivityResumed(activity);
                                refreshVisibility();
                            }
                        };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshVisibility();
        com.tencent.ysdk.shell.framework.SdkContext.getInstance().getApplication().registerActivityLifecycleCallbacks(resumeCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        com.tencent.ysdk.shell.framework.SdkContext.getInstance().getApplication().unregisterActivityLifecycleCallbacks(resumeCallback);
    }

    @Override
    public String getTipsText() {
        // Empty text while hidden, a fixed label while visible.
        return getVisibility() != VISIBLE ? "" : "已开启";
    }

    private ViewGroup parentView;

    @Override
    public void attachParent(ViewGroup viewGroup) {
        this.parentView = viewGroup;
    }
}
