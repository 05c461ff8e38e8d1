/*
 * Animates a bubble window by changing its WindowManager.LayoutParams in place and pushing them
 * with updateViewLayout on every frame. showBubble runs the dock sequence: the window shrinks to
 * bubbleSize while moving to a target chosen from dock side and orientation, then a size step runs
 * from bubbleSize to panelWidth. startAnimation runs the reverse: a size step from panelWidth to
 * bubbleSize, then a shrink that returns icon, parent and window to rest sizes and moves the
 * window back to the position recorded when the dock began. The animating flag covers either
 * sequence, and showBubble ignores calls while it is set.
 */
package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;

public class ShowIconBubbleAnimator implements BubbleAnimator {
    // 气泡生命小球的直径
    private int bubbleSize;
    // 气泡紧贴边框的距离
    private int edgeMargin;
    // 展开状态的宽度
    private int panelWidth;
    // 缩小时的小球直径
    private int smallSize;
    /**
     * Rest sizes of the icon (20dp) and its parent (44dp); the dock step moves them to smallSize
     * and bubbleSize, and the shrink step brings them back.
     */
    private int iconRestSize;
    private int parentRestSize;

    private WindowManager.LayoutParams layoutParams;
    private BubbleAnimator.BubbleAnimatorListener listener;
    /**
     * True from the start to the end of either animation set; showBubble returns early while it is
     * set.
     */
    private boolean animating;

    /**
     * The given layoutParams is kept and changed in place for the life of the animator; it is the
     * object every frame writes and passes to updateViewLayout for the bubble view.
     */
    public ShowIconBubbleAnimator(@NonNull WindowManager.LayoutParams layoutParams) {
        this.position = new Point();
        this.animating = false;

        this.layoutParams = layoutParams;

        // dpToPx turns each dp size into pixels once, here, so later frames reuse these pixel
        // values.
        this.edgeMargin = DensityUtil.dpToPx(SdkContext.getInstance().getContext(), 7.0F);
        this.bubbleSize = DensityUtil.dpToPx(SdkContext.getInstance().getContext(), 52.0F);
        this.panelWidth = DensityUtil.dpToPx(SdkContext.getInstance().getContext(), 139.0F);
        this.smallSize = DensityUtil.dpToPx(SdkContext.getInstance().getContext(), 26.0F);
        this.iconRestSize = DensityUtil.dpToPx(SdkContext.getInstance().getContext(), 20.0F);
        this.parentRestSize = DensityUtil.dpToPx(SdkContext.getInstance().getContext(), 44.0F);
    }

    @Override
    public void startAnimation(BubbleItem item) {
        startExpandAnimation(item);
    }

    private void startExpandAnimation(BubbleItem item) {
        // The expand step only reports sizes through onResizeUpdate; with toExpandSize false it
        // does not touch the window, so the listener has to apply them.
        final ValueAnimator expandAnimator = createSizeAnimator(item, panelWidth, bubbleSize, false);
        // Built now, so the shrink starts from layoutParams.x and y as they stand before the
        // expand runs, and ends at position, which is still (0,0) unless a dock animation has
        // started.
        final Animator shrinkAnimator = createShrinkAnimator(item);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        // Total length is 500 ms for the size step plus 400 ms for the shrink.
        set.playSequentially(expandAnimator, shrinkAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (listener != null) {
                    listener.onExpandAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (listener != null) {
                    listener.onExpandAnimationEnd();
                }
            }
        });
        set.start();
    }

    // 吸边动画开始时记录的窗口坐标，收缩动画回到此位置
    private final Point position;

    @Override
    public void showBubble(BubbleItem item, String msg) {
        if (animating) {
            return;
        }
        if (item == null || item.getBubbleView() == null) {
            return;
        }
        // A hidden or detached bubble view is skipped, since updateViewLayout works only on a view
        // added to the window manager.
        if (item.getBubbleView().getVisibility() != View.VISIBLE || item.getBubbleView().getParent() == null) {
            return;
        }
        if (item instanceof MsgBubbleView) {
            ((MsgBubbleView) item).setText(msg);
        }

        startDockAnimation(item);
    }

    private void startDockAnimation(BubbleItem item) {
        final int side = item.getDockSide();
        // Start size and position are captured before the animators are built, because each frame
        // overwrites layoutParams.
        final int startWidth = layoutParams.width, startHeight = layoutParams.height;
        final int startX = layoutParams.x, startY = layoutParams.y;
        final Animator dockAnimation = createDockAnimator(item, side, startX, startY, startWidth, startHeight);
        final ValueAnimator sizeAnimator = createSizeAnimator(item, bubbleSize, panelWidth, true);

        AnimatorSet dockSet = new AnimatorSet();
        dockSet.setInterpolator(new LinearInterpolator());
        dockSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Records the start position for createShrinkAnimator to return to later.
                position.x = startX;
                position.y = startY;
                animating = true;

                if (listener != null) {
                    listener.onDockAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

                if (listener != null) {
                    listener.onDockAnimationEnd();
                }
            }
        });
        // 400 ms of docking, then 500 ms of the size step from bubbleSize to panelWidth.
        dockSet.playSequentially(dockAnimation, sizeAnimator);
        dockSet.start();
    }

    private ValueAnimator createSizeAnimator(final BubbleItem item, int from, int to,
                                                     final boolean toExpandSize) {
        // The animated int is passed out unchanged. The window itself changes only once, at start,
        // and only when toExpandSize is true; it is then set to panelWidth by bubbleSize before
        // any onResizeUpdate.
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();

                if (listener != null) {
                    listener.onResizeUpdate((Integer) value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onResizeAnimationStart();
                }

                if (toExpandSize) {
                    layoutParams.width = panelWidth;
                    layoutParams.height = bubbleSize;

                    getWindowManager().updateViewLayout(item.getBubbleView(), layoutParams);
                }
            }
        });
        animator.setDuration(500);

        return animator;
    }

    @Override
    public void setListener(BubbleAnimator.BubbleAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void resetViewSize(BubbleItem item) {
        // Puts icon and parent back to their rest sizes (iconRestSize and parentRestSize) without
        // animating. setLayoutParams is not called here.
        ViewParent parent = item.getIconView().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams parentParams = ((ViewGroup) parent).getLayoutParams();
            parentParams.height = parentParams.width = parentRestSize;
        }
        ViewGroup.LayoutParams params = item.getIconView().getLayoutParams();
        params.height = params.width = iconRestSize;
    }

    private Animator createDockAnimator(final BubbleItem item, final int side, final int startX,
                                        final int startY, final int startWidth, final int startHeight) {
        final Point target = new Point(startX, startY);
        // target starts at the current window position; computePosition overwrites or shifts it,
        // or leaves it as is for an unknown orientation or side or a missing locator.
        computePosition(side, item, target, startWidth, startHeight, DensityUtil.getScreenWidth(getCurrentActivity()));

        // Each apply* helper reads getAnimatedFraction rather than the animated value; with the
        // set's LinearInterpolator the fraction rises evenly from 0 to 1 over 400 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(startWidth, bubbleSize);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // In one frame the window shrinks to bubbleSize, the parent goes from parentRestSize
                // to bubbleSize, the icon from iconRestSize to smallSize, and the position moves toward
                // target.
                applyAnimatedWindowSize(item, animation, startWidth, startHeight, bubbleSize, bubbleSize, layoutParams);
                if (item.getIconView().getParent() instanceof View) {
                    applyAnimatedViewSize((View) item.getIconView().getParent(), animation,
                            parentRestSize, parentRestSize, bubbleSize, bubbleSize);
                }
                applyAnimatedViewSize(item.getIconView(), animation, iconRestSize, iconRestSize, smallSize, smallSize);
                applyAnimatedBounds(animation, target.x, target.y, side, startX, startY, layoutParams);

                getWindowManager().updateViewLayout(item.getBubbleView(), layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // prepareDock is called before onDock, when the dock step starts.
                item.prepareDock();
                item.onDock();
            }
        });
        animator.setDuration(400);

        return animator;
    }


    private Animator createShrinkAnimator(final BubbleItem item) {
        // As in the dock step, only the fraction is used, over 400 ms.
        ValueAnimator animator = ValueAnimator.ofInt(bubbleSize, item.getIconSize());
        final int startX = layoutParams.x;
        final int startY = layoutParams.y;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mirrors the dock step: the icon goes from smallSize to iconRestSize, the parent from
                // bubbleSize to parentRestSize, and the window from bubbleSize to parentRestSize.
                applyAnimatedViewSize(item.getIconView(), animation, smallSize, smallSize, iconRestSize, iconRestSize);
                if (item.getIconView().getParent() instanceof View) {
                    applyAnimatedViewSize((View) item.getIconView().getParent(), animation,
                            bubbleSize, bubbleSize, parentRestSize, parentRestSize);
                }
                applyAnimatedWindowSize(item, animation, bubbleSize, bubbleSize, parentRestSize, parentRestSize, layoutParams);
                applyAnimatedPosition(animation, startX, startY, layoutParams);
                getWindowManager().updateViewLayout(item.getBubbleView(), layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At start the window is set to panelWidth by bubbleSize; the first frame then
                // sets the width back to bubbleSize, because the window interpolates from
                // bubbleSize square to parentRestSize square.
                layoutParams.width = panelWidth;
                layoutParams.height = bubbleSize;

                getWindowManager().updateViewLayout(item.getBubbleView(), layoutParams);

                if (listener != null) {
                    listener.onShrinkAnimationStart();
                }
            }
        });
        animator.setDuration(400);

        return animator;
    }

    private void applyAnimatedPosition(ValueAnimator animator, int startX, int startY, WindowManager.LayoutParams layoutParams) {
        // 从当前坐标移动回记录的位置
        float dX = (position.x - startX) * animator.getAnimatedFraction();
        float dY = (position.y - startY) * animator.getAnimatedFraction();

        // Example: recorded x 10, current x 200 and fraction 0.5 give 200 + (10 - 200) * 0.5 =
        // 105.
        layoutParams.x = (int) (startX + dX);
        layoutParams.y = (int) (startY + dY);
    }

    private void applyAnimatedViewSize(View targetView, ValueAnimator animator, int startWidth, int startHeight, int endWidth, int endHeight) {
        // Linear blend truncated to int; for example, 20 to 26 pixels at fraction 0.5 gives 20 + 6
        // * 0.5 = 23. setLayoutParams makes the view lay out again.
        float dWidth = (endWidth - startWidth) * animator.getAnimatedFraction();
        float dHeight = (endHeight - startHeight) * animator.getAnimatedFraction();
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        params.width = (int) (startWidth + dWidth);
        params.height = (int) (startHeight + dHeight);
        Logger2.debug("ShowIconBubbleAnimatorImpl", "width : " + params.width + " , height : " + params.height);
        targetView.setLayoutParams(params);
    }

    private void applyAnimatedBounds(ValueAnimator animator, int endX, int endY, int side,
                                     int startX, int startY,
                                     WindowManager.LayoutParams layoutParams) {
        // Sides other than 0, 1 and 2 leave the window where it is, while it still resizes.
        if (side != 0 && side != 1 && side != 2) {
            return;
        }
        float dX = (endX - startX) * animator.getAnimatedFraction();
        float dY = (endY - startY) * animator.getAnimatedFraction();

        layoutParams.x = (int) (startX + dX);
        layoutParams.y = (int) (startY + dY);
    }

    private void applyAnimatedWindowSize(BubbleItem item, ValueAnimator animator, int startWidth, int startHeight, int endWidth, int endHeight, WindowManager.LayoutParams layoutParams) {
        float dWidth = (endWidth - startWidth) * animator.getAnimatedFraction();
        float dHeight = (endHeight - startHeight) * animator.getAnimatedFraction();

        // Only writes layoutParams; the caller pushes them with updateViewLayout after all helpers
        // for the frame have run.
        layoutParams.width = (int) (startWidth + dWidth);
        layoutParams.height = (int) (startHeight + dHeight);
    }

    private WindowManager getWindowManager() {
        // Uses the activity that is current at each call, not one captured when the animation
        // started.
        return getCurrentActivity().getWindowManager();
    }

    private Activity getCurrentActivity() {
        return SdkContext.getInstance().getCurrentActivity();
    }

    private void computePosition(int side, BubbleItem item, Point target, int startWidth, int startHeight, int screenWidth) {
        int orientation = DeviceIdUtil.getOrientation(getCurrentActivity());
        // Orientation 1 (portrait) takes the landscape path and 2 (landscape) the portrait path.
        // Any other value leaves target at the start position.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            computeLandscapePosition(side, item, target, startWidth, startHeight, screenWidth);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            computePortraitPosition(side, item, target, startWidth, startHeight, screenWidth);
        }
    }

    // 进行横屏幕下的计算
    private void computeLandscapePosition(int side, BubbleItem item, Point target, int startWidth, int startHeight, int screenWidth) {
        switch (side) {
            case 0:
                target.x = edgeMargin;
                // The compound assignment truncates the float offset to int; for example,
                // startHeight 100 and bubbleSize 52 give y += 24, centering the bubble on the old
                // window's vertical middle.
                target.y += startHeight / 2f - bubbleSize / 2f;
                break;
            case 1:
                // 边界限定
                if (target.x + panelWidth + edgeMargin > screenWidth) {
                    // Keeps the expanded panel plus edgeMargin inside the screen width.
                    target.x = screenWidth - edgeMargin - panelWidth;
                }
                target.y += startHeight / 2f - bubbleSize / 2f;
                break;
            case 2:
                if (item.getLocator() == null) {
                    return;
                }
                // The locator writes its own position for the bubble view into target, replacing
                // the start position.
                item.getLocator().getLocation(item.getBubbleView(), target);
                // 下移一个边距
                target.y += edgeMargin;
                // 进行右边界校正
                if (target.x + panelWidth + edgeMargin > screenWidth) {
                    target.x = screenWidth - edgeMargin - panelWidth;
                } else {
                    // Otherwise x shifts right by half the width difference, centering the bubble
                    // on the old window.
                    target.x += startWidth / 2f - bubbleSize / 2f;
                }
                break;
            default:
                break;
        }
    }

    private void computePortraitPosition(int side, BubbleItem item, Point target, int startWidth, int startHeight, int screenWidth) {
        switch (side) {
            case 0:
                if (item.getLocator() == null) {
                    return;
                }
                item.getLocator().getLocation(item.getBubbleView(), target);
                // A negative x from the locator is clamped to the left edge before the margin is
                // added.
                if (target.x < 0) {
                    target.x = 0;
                }
                // 做出边距效果
                target.x += edgeMargin;
                target.y += startHeight / 2f - bubbleSize / 2f;
                break;
            case 1:
                // Right-aligns the expanded panel with edgeMargin to spare, whatever the start x.
                target.x = screenWidth - edgeMargin - panelWidth;
                target.y += startHeight / 2f - bubbleSize / 2f;
                break;
            case 2:
                if (target.x + panelWidth + edgeMargin > screenWidth) {
                    target.x = screenWidth - edgeMargin - panelWidth;
                } else {
                    target.x += startWidth / 2f - bubbleSize / 2f;
                }
                // Side 2 pins the bubble edgeMargin below the top of the screen.
                target.y = edgeMargin;
                break;
            default:
                break;
        }
    }

}
