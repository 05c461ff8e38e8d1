/*
 * Receives the edge the icon view reports and moves the icon's window so that half of the icon
 * sits past that edge, then saves the position per open_id. Only the axis of that edge is set; the
 * other starts from the current layout value before the position helper adjusts it. cancel()
 * records the time of a touch so that reports arriving within 500 ms are dropped.
 */
package com.tencent.ysdk.shell;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Docks the float icon half into the edge it reports (after it was shown or left idle), without
 * animation, and keeps the new position. A touch cancels a dock that was scheduled before it.
 */
public class IconDragHandler implements CancelableCallback {
    /** The longest delay the icon view uses before reporting its edge. */
    private static final long CANCEL_WINDOW_MS = 500L;

    /**
     * Shared with the icon's window; the new x and y are written into it before updateViewLayout.
     */
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;
    private final BubbleStyle positionHelper;
    private long cancelledAt;

    public IconDragHandler(WindowManager.LayoutParams layoutParams, WindowManager windowManager, BubbleStyle positionHelper) {
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.positionHelper = positionHelper;
    }

    @Override
    public void onResult(int edge, BubbleItem item) {
        // A report within CANCEL_WINDOW_MS of the last cancel() is dropped.
        if (item == null || SystemClock.uptimeMillis() - cancelledAt < CANCEL_WINDOW_MS) {
            return;
        }
        View view = item.getView();
        if (view.getParent() == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        int displayWidth = DensityUtil.getDecorViewWidth(SdkContext.getInstance().getActivity());
        int displayHeight = DensityUtil.getDecorViewHeight(SdkContext.getInstance().getActivity());
        int navigationBarHeight = DensityUtil.getNavigationBarHeight(SdkContext.getInstance().getActivity());
        Point point = new Point(layoutParams.x, layoutParams.y);
        // Example, right edge: display width 1080, icon width 100 and no navigation bar give x =
        // 980, the fully visible spot. After correct() it gains 50, so x = 1030 and half the icon
        // lies past 1080. The left edge gives 0, then -50.
        switch (edge) {
            case 1: // right
                point.x = displayWidth - item.getIconWidth() - navigationBarHeight;
                correct(view, point);
                point.x += item.getIconWidth() / 2;
                break;
            case 2: // top
                point.y = 0;
                correct(view, point);
                point.y -= item.getIconHeight() / 2;
                break;
            case 3: // bottom
                point.y = displayHeight - item.getIconHeight();
                correct(view, point);
                point.y += item.getIconHeight() / 2;
                break;
            default: // left
                point.x = 0;
                correct(view, point);
                point.x -= item.getIconWidth() / 2;
                break;
        }
        layoutParams.x = point.x;
        layoutParams.y = point.y;
        item.setEdge(edge);
        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            Logger2.logException("IconDragHandler", e);
            return;
        }
        // Reached only when the window update did not throw, so the store holds a position that
        // was applied.
        IconStateStore.setViewPosition(LoginManager.getInstance().getLoginRet().open_id, layoutParams.x, layoutParams.y);
    }

    private void correct(View view, Point point) {
        if (positionHelper != null) {
            positionHelper.correctPosition(view, point);
        }
    }

    @Override
    public void cancel() {
        cancelledAt = SystemClock.uptimeMillis();
    }
}
