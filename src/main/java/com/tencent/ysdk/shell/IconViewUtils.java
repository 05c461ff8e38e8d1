/*
 * Decides which screen side (0 left, 1 right, 2 top, 3 bottom) a floating icon at a given origin
 * belongs to. Screen size and orientation are read from the current activity. Without a notch
 * rect, exact edge positions win, and otherwise an orientation-based split decides. With a notch
 * rect, the smallest of the left, right, top and bottom gaps chooses between a side or a
 * top/bottom edge.
 */
package com.tencent.ysdk.shell;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.SdkContext;

public class IconViewUtils {
    /**
     * Portrait example, 1080x1920: y=400 is below 540, giving 2; y=1500 is above 1920-540=1380,
     * giving 3; otherwise x picks 0 or 1. Landscape example, 1920x1080: x=400 gives 0, x=1500
     * gives 1, and otherwise y splits at 540. Any other orientation value returns 0.
     */
    private static int computeEdgeSide(int orientation, int x, int y, int screenWidth, int screenHeight) {
        int edge = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (y < screenWidth / 2) {
                edge = 2;
            } else if (y > screenHeight - screenWidth / 2) {
                edge = 3;
            } else if (x <= screenWidth / 2) {
                edge = 0;
            } else {
                edge = 1;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (x < screenHeight / 2) {
                edge = 0;
            } else if (x > screenWidth - screenHeight / 2) {
                edge = 1;
            } else {

                if (y < screenHeight / 2) {
                    edge = 2;
                } else {
                    edge = 3;
                }
            }

        }

        return edge;
    }

    /**
     * 取距离四边最近的那个
     */
    public static int getIconEdge(View view, int newOriginX, int newOriginY, Rect notchRect) {
        int edge = 0;
        int screenWidth = DensityUtil.getScreenWidth(SdkContext.getInstance().getActivity());
        int screenHeight = DensityUtil.getScreenHeight(SdkContext.getInstance().getActivity());
        int orientation = DeviceIdUtil.getOrientation(SdkContext.getInstance().getActivity());
        if (notchRect == null) {
            Logger2.debug("YSDK.IconViewUtils", "screenRect is null");
            // Exact equality checks only match an icon already snapped flush to a left, right or
            // bottom edge; the top check also accepts negative y.
            if (newOriginX == 0) {
                edge = 0;
            } else if (newOriginX == screenWidth - view.getMeasuredWidth()) {
                edge = 1;
            } else if (newOriginY <= 0) {
                edge = 2;
            } else if (newOriginY == screenHeight - view.getMeasuredHeight()) {
                edge = 3;
            } else {
                //不在边缘时按屏幕方向计算
                edge = computeEdgeSide(orientation, newOriginX, newOriginY, screenWidth, screenHeight);

            }
        } else {
            // notchRect is only tested for null; these distances come from the view's measured
            // size.
            int rightDistance = Math.abs(screenWidth - newOriginX - view.getMeasuredWidth());
            int bottomDistance = Math.abs(screenHeight - newOriginY - view.getMeasuredHeight());

            // Example, 1080x1920 screen, 100x100 view at (100,800): right gap is 880 and bottom
            // gap is 1020. x=100 is not above y or the bottom gap, so a side edge is chosen, and
            // 100<=540 gives 0.
            if ((newOriginX <= newOriginY && newOriginX <= bottomDistance) || (rightDistance <= newOriginY && rightDistance <= bottomDistance)) {
                //归属到最近的左右边
                if (newOriginX <= screenWidth / 2) {
                    edge = 0;
                } else {
                    edge = 1;
                }
            } else {
                if (newOriginY <= screenHeight / 2) {
                    edge = 2;
                } else {
                    edge = 3;
                }

            }
        }

        return edge;
    }
}
