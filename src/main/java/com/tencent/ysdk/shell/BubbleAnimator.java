/*
 * Declares the contract for bubble animators: callers set a listener, start animations, show
 * messages or reset sizes for a BubbleItem, and get resize, expand, dock and shrink phase
 * callbacks through the nested listener.
 */
package com.tencent.ysdk.shell;

/**
 * 气泡动画使用统一接口类
 *
 */

public interface BubbleAnimator {

    public void setListener(BubbleAnimatorListener listener);

    public boolean isAnimating();

    public void startAnimation(BubbleItem item);

    public void showBubble(BubbleItem item, String msg);

    public void resetViewSize(BubbleItem item);


    public interface BubbleAnimatorListener {

        void onResizeUpdate(int width);

        void onResizeAnimationStart();

        void onExpandAnimationStart();

        void onExpandAnimationEnd();

        void onDockAnimationStart();

        void onDockAnimationEnd();

        void onShrinkAnimationStart();
    }
}
