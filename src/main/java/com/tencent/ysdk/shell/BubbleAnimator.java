package com.tencent.ysdk.shell;

/**
 * 气泡动画使用统一接口类
 *
 */

public interface BubbleAnimator {

    public void setListener(BubbleAnimatorListener listener);

    public boolean isReady();

    public void attach(BubbleItem item);

    public void attachWithTag(BubbleItem item, String tag);

    public void detach(BubbleItem item);


    /**
     * Receives playback state from the animator it was passed to through setListener.
     */
    public interface BubbleAnimatorListener {

        void onProgress(int progress);

        void onError();

        void onStop();

        void onPause();

        void onResume();

        void onFinish();
    }
}
