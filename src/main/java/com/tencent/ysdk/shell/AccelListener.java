package com.tencent.ysdk.shell;

/**
 * Buttons of the speed test tab. AccelerateUtil implements the onXxx names; the view calls
 * getResult (start acceleration), onGameAccClick (already on: open the list) and onRetest.
 */
public interface AccelListener {
    void onOpenAccelerateList();

    AccelResult onStartAccelerate();

    void onCancel();

    /**
     * These defaults map the view's names onto the onXxx names, so implementers override only the
     * onXxx methods.
     */
    default AccelResult getResult() {
        return onStartAccelerate();
    }

    default void onGameAccClick() {
        onOpenAccelerateList();
    }

    default void onRetest() {
        onCancel();
    }
}
