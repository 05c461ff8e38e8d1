package com.tencent.ysdk.shell;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

/**
 * The float icon view (FloatIconLayout). The default methods are the names the window manager and
 * the animators call, handed to the view's own methods.
 */
public interface BubbleItem {

    BubbleStyle getTouchDispatcher();

    /** Asks the hide listener to move the icon to its edge; with red dots after 300 ms. */
    void sendHideMessage(boolean includeReddot, BubbleItem callbackObj);

    void dispatchFade();

    void scheduleHide();

    void scheduleReveal();

    void startFade();

    void cancelFade();

    void setHideListener(BubbleCallback listener);

    void setActionListener(CancelableCallback listener);

    void setRedDotsVisible(boolean visible);

    void setIconBitmap(Bitmap bitmap);

    void setEdge(int edge);

    int getEdge();

    int getIconWidth();

    int getIconHeight();

    int getStatus();

    View getView();

    View getIconImage();

    void cancelAnimations();

    void clearIconAnimation();

    /** Makes a hidden icon visible again. */
    void show();

    /** Hides the icon window without removing it. */
    void hide();

    /** Called once the icon is in its window and visible. */
    void onShown();

    default void playEdgeAnimation(boolean includeReddot, BubbleItem item) {
        // Each default here only forwards; override the target method, not the alias, to change
        // behaviour for every caller.
        sendHideMessage(includeReddot, item);
    }

    default void setRedPointVisible(boolean visible) {
        setRedDotsVisible(visible);
    }

    default void setAnimator(BubbleCallback animator) {
        setHideListener(animator);
    }

    default void setDragHandler(CancelableCallback handler) {
        setActionListener(handler);
    }

    /** Non-zero when the icon size changed and the window must be resized. */
    default int getPendingSizeChange() {
        return getStatus();
    }

    default void onDragging() {
        // Dragging starts the fade and finishing the drag cancels it again.
        startFade();
    }

    default void onDragFinished() {
        cancelFade();
    }

    default void reset() {
        clearIconAnimation();
    }

    default void cancelRemove() {
        cancelAnimations();
    }

    default int getContentWidth() {
        return getIconWidth();
    }

    default int getContentHeight() {
        return getIconHeight();
    }

    default View getBubbleView() {
        return getView();
    }

    default View getIconView() {
        return getIconImage();
    }

    default int getIconSize() {
        // Width only; the height is not consulted.
        return getIconWidth();
    }

    default int getDockSide() {
        // Same value as getEdge.
        return getEdge();
    }

    /** Hook before a message bubble docks the icon. */
    default void prepareDock() {
    }

    /** Hook when a message bubble docks the icon. */
    default void onDock() {
    }

    /** Where a docked bubble goes, or null to keep the window position. */
    default Locator getLocator() {
        // The default null keeps the window where it is.
        return null;
    }

    interface Locator {
        void getLocation(View view, Point out);
    }
}
