/*
 * Animates the float icon to a screen edge by driving one coordinate of the window params the icon
 * uses and pushing each frame through WindowManager.updateViewLayout, while fading the view to a
 * resting alpha. animateToEdge pairs the fade with a move animator and runs them together. The
 * move target comes from computeIconPosition, which places the point on the chosen edge, lets the
 * BubbleStyle helper correct it, then shifts it half the view outward so the icon rests half
 * beyond the edge. When the move ends, the position is stored for the logged-in user.
 */
package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;

public class IconAnimator implements BubbleCallback {
    /**
     * Reused by every computeIconPosition call and returned from it, so each call overwrites the
     * point the previous one returned.
     */
    private Point position = new Point();
    /**
     * The icon's shared window params, changed in place on each animation frame.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private BubbleStyle positionHelper;
    private AnimatorSet animatorSet;
    private boolean animating;

    private Animator createMoveAnimator(final View view, final int edge) {
        ValueAnimator animator = null;
        final Point targetPoint;

        targetPoint = computeIconPosition(view, edge);

        // Left and right edges animate x, top and bottom animate y, each from the current params
        // value to the target.
        if (isHorizontalEdge(edge)) {
            animator = ValueAnimator.ofFloat(layoutParams.x, targetPoint.x);
        } else {
            animator = ValueAnimator.ofFloat(layoutParams.y, targetPoint.y);
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // While animating, the flags include FLAG_LAYOUT_NO_LIMITS so the icon can slide
                // half off screen; they reach the window with the first frame's update.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The final position is persisted for the current login's open_id, so a newly
                // built icon starts there.
                IconStateStore.setViewPosition(LoginManager.getInstance().getLoginRet().open_id, layoutParams.x, layoutParams.y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                // Frames from ofFloat carry a Float; the cast to int truncates toward zero, so
                // -59.7 becomes -59.
                if (animatedValue instanceof Float) {
                    float value = (float) animatedValue;

                    applyAnimatedPosition(edge, view, value);
                }
            }
        });

        return animator;
    }

    private void applyAnimatedPosition(int edge, View view, float value) {
        try {
            if (isHorizontalEdge(edge)) {
                layoutParams.x = (int) value;
            } else {
                layoutParams.y = (int) value;
            }
            // updateViewLayout throws when the view is no longer attached; that frame is skipped
            // and the stack trace printed.
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 0 为左边，1 为右边
    private boolean isHorizontalEdge(int edge) {
        return edge == 0
                || edge == 1;
    }

    /**
     * Target per edge (1 right, 2 top, 3 bottom, otherwise left), corrected by the helper, then
     * moved half the measured size outward: edge 0 with measured width 120 gives x 0, then -60 if
     * uncorrected.
     */
    private Point computeIconPosition(View view, int edge) {

        int displayWidth = DensityUtil.getDecorViewWidth(SdkContext.getInstance().getActivity());
        int displayHeight = DensityUtil.getDecorViewHeight(SdkContext.getInstance().getActivity());
        int navigationBarHeight = DensityUtil.getNavigationBarHeight(SdkContext.getInstance().getActivity());
        position.x = layoutParams.x;
        position.y = layoutParams.y;
        switch (edge) {
            case 1: // 右边
                // 当前坐标适配情况
                position.x = displayWidth - view.getWidth() - navigationBarHeight;
                moveViewTo(view, position);
                position.x = (int) (position.x + (view.getMeasuredWidth() / 2F));

                break;
            case 2: // 顶部
                position.y = 0;
                moveViewTo(view, position);
                position.y = (int) (position.y - (view.getMeasuredHeight() / 2F));
                break;
            case 3: // 底部
                position.y = displayHeight - view.getMeasuredHeight();
                moveViewTo(view, position);
                position.y = (int) (position.y + (view.getMeasuredHeight() / 2F));
                break;
            default: // 左边
                // 当前坐标适配情况
                position.x = 0;
                moveViewTo(view, position);
                position.x = (int) (position.x - (view.getMeasuredWidth() / 2F));
                break;
        }

        return position;
    }

    private void moveViewTo(View view, Point position) {
        if (positionHelper != null) {
            positionHelper.correctPosition(view, position);
        }
    }


    /**
     * Fades from fully opaque to 0.35, the alpha the manager gives a new icon.
     */
    private Animator createFadeAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1.0F, 0.35F);
    }

    public IconAnimator(BubbleStyle positionHelper,
                        @NonNull WindowManager.LayoutParams layoutParams,
                        @NonNull WindowManager windowManager) {
        this.positionHelper = positionHelper;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    @Override
    public void animateToEdge(int edge, BubbleItem item) {
        // Each call makes a new set, and cancel acts only on the set stored last.
        animatorSet = new AnimatorSet();
        Animator fading = createFadeAnimator(item.getView());

        Animator moving = createMoveAnimator(item.getView(), edge);

        animatorSet.playTogether(fading, moving);
        // The 300 ms duration applies to both the fade and the move.
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void onIconClicked(View view) {

    }

    @Override
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
