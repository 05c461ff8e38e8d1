/*
 * A floating icon view: it inflates a layout holding the icon image and four red-dot images, sizes
 * the icon, and implements BubbleItem so a controller can show, hide, fade and place it. Timed
 * work goes through one Handler on SdkContext's looper 0, where message codes route to
 * reportEdgeChanged, fadeToTranslucent, dimIcon or notifyHidden. Touches are consumed here,
 * forwarded to the BubbleStyle, and call cancel on the listeners. The edge value, set by setEdge,
 * picks the visible red dot and is passed to both the hide and the action callbacks.
 */
package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.SdkContext;

public class FloatIconLayout extends LinearLayout implements BubbleItem {
    private BubbleStyle style;
    /**
     * Set by startFade and cleared only by cancelFade, not when the animator ends, so a second
     * startFade does nothing until cancelFade runs.
     */
    private boolean animating;
    private View iconLayout;
    /**
     * When true, ACTION_DOWN restarts spinAnimation on the icon image until the following UP or
     * CANCEL clears it.
     */
    private boolean spinning = false;
    private ImageView iconImage;
    private ImageView redLeftImage;
    private ImageView redRightImage;
    private ImageView redUpImage;
    private ImageView redDownImage;
    private Bitmap iconBitmap;
    private Animator alphaAnimator;
    private Animation spinAnimation;
    @Nullable
    private BubbleCallback hideListener;
    private CancelableCallback actionListener;
    private int[] windowLocation = new int[2];
    /**
     * Starts at 0, which shows the right-hand red dot; the same value is reported to both
     * callbacks.
     */
    private int edge = 0;
    private int iconWidth;
    private int iconHeight;
    /**
     * Message codes: 1792 and 896 both report the edge to the action listener, 448 fades the view
     * to 0.35 alpha, 1 dims the icon image, and -1 carries the hidden item in obj and notifies the
     * hide listener. Delayed messages stay queued until they fire or an ACTION_DOWN removes codes
     * 1 and -1.
     */
    private Handler handler = new Handler(SdkContext.getInstance().getLooper(0)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1792:
                onHideTimeout();
                break;
            case 448:
                fadeToTranslucent();
                break;
            case 1:
                dimIcon();
                break;
            case -1:
                // A -1 message whose obj is null or not a BubbleItem is dropped without notifying
                // anyone.
                if (msg.obj instanceof BubbleItem) {
                    notifyHidden((BubbleItem) msg.obj);
                }
                break;
            case 896:
                reportEdgeChanged();
                break;
            default:
                break;
            }
        }
    };
    private TaskExecutor executor = TaskExecutor.getInstance();

    public FloatIconLayout(Context context, BubbleStyle styleDispatcher) {
        super(context);

        this.style = styleDispatcher;
        LayoutInflater.from(context).inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_icon_icon_view"), this);

        iconLayout = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = (ImageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_icon"));
        redLeftImage = (ImageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_icon_redl"));
        redRightImage = (ImageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_icon_redr"));
        redUpImage = (ImageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_icon_redu"));
        redDownImage = (ImageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_icon_redd"));

        // Defaults to the size the inflated layout declares; a WRAP_CONTENT or MATCH_PARENT value
        // would be kept as its negative constant.
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;

        int configWidth = IconConfig.getInstance().getIconWidth();
        int configHeight = IconConfig.getInstance().getIconHeight();

        // The configured dp size replaces it only when both dimensions are positive, e.g. 40 x 40
        // dp becomes dpToPx of each; a single positive value is ignored.
        if (configWidth > 0 && configHeight > 0) {
            iconWidth = DensityUtil.dpToPx(getContext(), configWidth);
            iconHeight = DensityUtil.dpToPx(getContext(), configHeight);
        }

        // The container and the image get the same size, so the image covers the whole icon area.
        ViewGroup.LayoutParams iconLayoutParams = iconLayout.getLayoutParams();
        iconLayoutParams.width = iconWidth;
        iconLayoutParams.height = iconHeight;

        ViewGroup.LayoutParams imageLayoutParams = iconImage.getLayoutParams();
        imageLayoutParams.width = iconWidth;
        imageLayoutParams.height = iconHeight;

        initSpinAnimation();
    }

    private void initSpinAnimation() {
        if (spinAnimation == null) {
            // Turns from 359 to 0 degrees about the view centre, one turn every 800 ms at constant
            // speed, repeating until clearAnimation in cancelAnimations.
            spinAnimation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setDuration(800);
            spinAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Runs 500 ms after scheduleHide and only reports the current edge; it changes no visibility
     * itself.
     */
    private void onHideTimeout() {
        reportEdgeChanged();
    }

    /**
     * Fades the whole view from full alpha back to translucent 0.35 over 300 ms; windowLocation is
     * refreshed before the fade starts.
     */
    private void fadeToTranslucent() {
        getLocationInWindow(windowLocation);
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.35f);
        animation.setDuration(300);
        animation.start();
    }

    /**
     * An IllegalArgumentException from the listener is caught so it does not escape handleMessage;
     * the listener is then cancelled.
     */
    private void reportEdgeChanged() {
        try {
            if (actionListener != null) {
                actionListener.onResult(edge, this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (actionListener != null) {
                actionListener.cancel();
            }
        }
    }

    private void dimIcon() {
        // setFillAfter keeps the icon image at half alpha after the 300 ms run, until the next
        // animation on it or clearAnimation.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        iconImage.startAnimation(animation);
    }

    private void notifyHidden(BubbleItem sender) {
        // Restores the image's alpha property before the hide listener receives the edge and the
        // item that was hidden.
        iconImage.setAlpha(1f);
        Logger2.debug("YSDK_ICON_VIEW", "hideIcon edge : " + edge);

        if (hideListener != null) {
            hideListener.onHide(edge, sender);
        }

    }

    private void updateIconBitmap() {
        try {
            // An ImageView must be changed on the main thread, so other threads post the update;
            // the posted task reads iconBitmap when it runs, so a newer bitmap set meanwhile is
            // the one shown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(iconBitmap);
            } else {
                executor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setImageBitmap(iconBitmap);
                    }
                });
            }
        } catch (Exception e) {
            Logger2.logException("YSDK_ICON_VIEW", e);
        }
    }

    // 按贴边值只显示一个红点：2、3 显示下方或上方红点，0 显示右侧红点，其余显示左侧红点
    private void updateRedDots() {
        switch (edge) {
            case 2:
            case 3:
                redRightImage.setVisibility(View.INVISIBLE);
                redLeftImage.setVisibility(View.INVISIBLE);
                if (edge == 2) {
                    redUpImage.setVisibility(View.INVISIBLE);
                    redDownImage.setVisibility(View.VISIBLE);
                } else {
                    redDownImage.setVisibility(View.INVISIBLE);
                    redUpImage.setVisibility(View.VISIBLE);
                }

                break;
            case 0:
                redUpImage.setVisibility(View.INVISIBLE);
                redLeftImage.setVisibility(View.INVISIBLE);
                redDownImage.setVisibility(View.INVISIBLE);
                redRightImage.setVisibility(View.VISIBLE);
                break;
            default:
                redUpImage.setVisibility(View.INVISIBLE);
                redRightImage.setVisibility(View.INVISIBLE);
                redDownImage.setVisibility(View.INVISIBLE);
                redLeftImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, not only ACTION_DOWN, tells the hide listener, returns the view to
        // full alpha and calls cancel on the action listener, so a drag keeps the icon opaque.
        if (hideListener != null) {
            hideListener.onTouch(this);
            this.setAlpha(1.0F);
        }

        if (actionListener != null) {
            actionListener.cancel();
        }

        if (style != null) {
            // The switch, the message removal and the forwarding to style.handleTouch run only
            // when a style was given.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (spinning) {
                        iconImage.startAnimation(spinAnimation);
                    }
                    /**
                     * 删除老的隐藏和动画消息
                     */
                    handler.removeMessages(1);
                    handler.removeMessages(-1);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling the touch stops the spin and calls cancel on both
                    // listeners.
                    cancelAnimations();
                    break;
                default:
                    break;
            }
            // The inner icon layout, not this outer view, is what the style receives.
            style.handleTouch(iconLayout, ev);
        }

        // Returning true without calling super consumes every event, so child views never get
        // touches directly.
        return true;
    }

    @Override
    public BubbleStyle getTouchDispatcher() {
        return style;
    }

    @Override
    public void sendHideMessage(boolean includeReddot, BubbleItem hiddenItem) {
        Message msg = Message.obtain();
        msg.what = -1;
        msg.obj = hiddenItem;
        // With includeReddot the -1 message runs 300 ms later; otherwise it goes to the back of
        // the queue at once. Either way an ACTION_DOWN before it runs removes it.
        if (includeReddot) {
            handler.sendMessageDelayed(msg, 300);
        } else {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void dispatchFade() {
        Message msg = Message.obtain();
        msg.what = 448;
        // dispatchMessage calls handleMessage directly on the calling thread, so the fade starts
        // before this method returns instead of going through the queue.
        handler.dispatchMessage(msg);
    }

    @Override
    public void scheduleHide() {
        Logger2.debug("YSDK_ICON_VIEW", "enter");
        Message msg = Message.obtain();
        msg.what = 1792;
        // The report comes 500 ms later; earlier pending 1792 messages are not removed, so two
        // calls produce two reports.
        handler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void scheduleReveal() {
        Message msg = Message.obtain();
        msg.what = 896;
        // 200 ms after this call the edge is reported; show reaches it through onShown.
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void startFade() {
        // Skips while a fade is marked running, so repeated calls do not restart it.
        if (animating) {
            return;
        }

        try {
            animating = true;
            // Fades from 0.35 back to full alpha, the reverse of fadeToTranslucent; if creation
            // throws IllegalArgumentException the flag stays set.
            alphaAnimator = AnimatorUtil.createAlpha(this, 0.35f, 1.0f);
            alphaAnimator.setDuration(300);
            alphaAnimator.start();
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void cancelFade() {
        animating = false;
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void setHideListener(BubbleCallback listener) {
        this.hideListener = listener;
    }

    @Override
    public void setActionListener(CancelableCallback listener) {
        this.actionListener = listener;
    }

    @Override
    public void setRedDotsVisible(boolean visible) {
        if (visible) {
            // Shows the one dot chosen by the current edge; setEdge does not refresh the dots, so
            // call this after changing the edge.
            updateRedDots();
        } else {
            redRightImage.setVisibility(View.INVISIBLE);
            redLeftImage.setVisibility(View.INVISIBLE);
            redUpImage.setVisibility(View.INVISIBLE);
            redDownImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setIconBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Logger2.error("YSDK_ICON_VIEW",
                    "Icon bitmap is Empty can`t update");
            return;
        }

        // Compared by identity: the same instance is skipped, so changes drawn into it in place
        // are not pushed again through this method.
        if (iconBitmap != null && iconBitmap == bitmap) {
            // same bitmap
            return;
        }

        iconBitmap = bitmap;

        updateIconBitmap();
    }

    @Override
    public void setEdge(int edge) {
        this.edge = edge;
    }

    @Override
    public int getEdge() {
        return edge;
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getIconImage() {
        return iconImage;
    }

    @Override
    public void cancelAnimations() {
        iconImage.clearAnimation();
        if (hideListener != null) {
            hideListener.cancel();
        }
        if (actionListener != null) {
            actionListener.cancel();
        }
    }

    @Override
    public void clearIconAnimation() {
        // Only iconLayout's animation is cleared, and only once it has started; the spin runs on
        // iconImage and is unaffected.
        if (iconLayout.getAnimation() != null) {
            if (iconLayout.getAnimation().hasStarted()) {
                iconLayout.clearAnimation();
            }
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        onShown();
    }

    @Override
    public void hide() {
        // Listeners are cancelled first; handler messages already queued, such as a delayed hide,
        // are left in place.
        cancelAnimations();
        setVisibility(View.GONE);
    }

    /** Docks the icon to its edge once it has been laid out in its window. */
    @Override
    public void onShown() {
        scheduleReveal();
    }
}
