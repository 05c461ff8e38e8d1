package com.tencent.ysdk.shell;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Touch and position strategy of the float icon (IconTouchStrategy): turns touches into
 * click/drag callbacks and keeps positions clear of the notch. The default methods are the names
 * the icon window code calls, handed to the strategy's own methods.
 */
public interface BubbleStyle {

    void onTouch(View view, MotionEvent event);

    /** Notch area found by the last notch rule that moved the icon (empty when none). */
    Rect getNotchRect();

    /** Notch-corrects a resting position (rules run with dragging = true: full clamp). */
    void moveTo(View view, Point nextTo);

    /** Notch-corrects a position while the icon is being dragged or released. */
    void placeAt(View view, Point point);

    void setLayoutParams(WindowManager.LayoutParams params);

    void setNotchSupported(boolean supported);

    default void handleTouch(View view, MotionEvent event) {
        onTouch(view, event);
    }

    default Rect getScreenInfo() {
        return getNotchRect();
    }

    default void correctPosition(View view, Point point) {
        // The resting correction, not placeAt, which serves drags and releases.
        moveTo(view, point);
    }

    default void setIconLayoutParams(WindowManager.LayoutParams params) {
        setLayoutParams(params);
    }

    /**
     * Where the float menu must start to stay clear of the notch: the notch width when it sits on
     * the left edge (landscape), its height when it sits on the top edge (portrait), else 0.
     */
    default void computeMenuLocation(View menu, Point location) {
        Rect notch = getNotchRect();
        // With no notch the location is left unchanged; at most one coordinate is ever set.
        if (notch == null || notch.isEmpty()) {
            return;
        }
        // Checked in this order, so a notch touching both the left and top edges counts as top.
        // Example: Rect(0, 40, 80, 400) sets x = 80; Rect(300, 0, 700, 60) sets y = 60; a notch on
        // the right or bottom edge changes nothing.
        if (notch.left == 0 && notch.top > 0) {
            location.x = notch.width();
        } else if (notch.top == 0) {
            location.y = notch.height();
        }
    }

    /**
     * Icon gestures. The strategy calls onTouchDown/onMove/onMoveEnd; the window manager
     * implements them as onDragStart/onDragMove/onDragEnd.
     */
    interface RequestCallback {
        void onDragStart();

        void onDragMove(int x, int y);

        void onDragEnd(int x, int y, int edge);

        void onCancel();

        void onClick(View v);

        default void onTouchDown() {
            // The strategy's gesture names map one to one onto the window manager's drag methods.
            onDragStart();
        }

        default void onMove(int x, int y) {
            onDragMove(x, y);
        }

        default void onMoveEnd(int x, int y, int edge) {
            onDragEnd(x, y, edge);
        }
    }
}
