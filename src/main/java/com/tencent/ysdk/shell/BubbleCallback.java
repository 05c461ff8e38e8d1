package com.tencent.ysdk.shell;

import android.view.View;

/**
 * Animates the float icon back to a screen edge (IconAnimator). The icon view calls onHide when
 * its hide message fires and onTouch when it is touched.
 */
public interface BubbleCallback {
    void animateToEdge(int edge, BubbleItem item);

    void onIconClicked(View view);

    void cancel();

    default void onHide(int edge, BubbleItem item) {
        // Same edge and item as received, so overriding animateToEdge alone changes both paths.
        animateToEdge(edge, item);
    }

    /** A touch stops a running edge animation so the icon follows the finger. */
    default void onTouch(BubbleItem item) {
        // The item is not used; any running animation is cancelled.
        cancel();
    }
}
