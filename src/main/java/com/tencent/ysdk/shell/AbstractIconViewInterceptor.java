/*
 * Adjusts a floating view's proposed position so it stays on screen and clear of a display notch.
 * interceptLocation gets a notch detector from the subclass and checks the host activity for a
 * notch. If there is one and the view and point are non-null, it branches on the activity
 * orientation: landscape adjusts point.x and portrait adjusts point.y, both in place. Each of
 * those paths also rewrites the shared bounds rectangle, which getBounds hands out. Subclasses
 * supply getNotchInfo and may override isNotchIgnored to let a released view rest beside the notch
 * rather than past its whole band.
 */
package com.tencent.ysdk.shell;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.SdkContext;

public abstract class AbstractIconViewInterceptor implements NotchRule {
    private SdkContext hostProvider;
    /**
     * One instance reused for every call and overwritten by each modifyLocationX/Y run; getBounds
     * returns this same object, so a caller holding it sees later updates rather than a snapshot.
     */
    private Rect bounds = new Rect();


    public AbstractIconViewInterceptor(@NonNull SdkContext sdkContext) {
        hostProvider = sdkContext;
    }

    @Override
    public Rect getBounds() {
        return this.bounds;
    }

    /**
     * Returns true whenever a notch exists and target and point are non-null, even if the
     * orientation is neither landscape nor portrait and nothing was changed. On any false result
     * point and bounds are left untouched.
     */
    @Override
    public boolean interceptLocation(View target, Point point,
                                     boolean isDragging) {
        String intercept = "";
        INotch iNotch = getNotchInfo();
        if (iNotch == null) {
            intercept = "iNotch null";
            Logger2.debug("AbstractIconViewInterceptor", intercept);
            return false;
        }
        NotchInfo notchInfo = iNotch.detect(hostProvider.getActivity());
        // A device without a notch returns before the null checks, so a null target or point is
        // not logged there.
        if (!notchInfo.hasNotch()) {
            return false;
        }

        if (target == null) {
            intercept = "target null";
            Logger2.debug("AbstractIconViewInterceptor", intercept);
            return false;
        }

        if (point == null) {
            intercept = "location null";
            Logger2.debug("AbstractIconViewInterceptor", intercept);
            return false;
        }

        int orientation = DeviceIdUtil.getOrientation(hostProvider.getActivity());

        applyOrientation(target, orientation, notchInfo, point, isDragging);


        return true;
    }

    /**
     * Default false, so the base behaviour always pushes the view out of the full notch band.
     */
    protected boolean isNotchIgnored() {
        return false;
    }

    protected abstract INotch getNotchInfo();

    /**
     * Portrait case: h is the notch height and bounds become full width by height minus h.
     * Example: height 2000, notch rows 0..80, view height 100; y 30 becomes 80 and y 1950 becomes
     * 1900.
     */
    private void modifyLocationY(int width, int height, Rect rect, View view,
                                 Point point, boolean isDragging) {
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        int h = rect.bottom - rect.top;
        bounds.bottom = height - h;

        // When the notch is ignored and the view is not being dragged, only a view overlapping the
        // notch horizontally is pushed below it. Any other view is only kept off the bottom edge,
        // so it may stay at y 0 beside the notch.
        if (isNotchIgnored() && !isDragging) {
            boolean nearNotch = isPointNearRectY(point, rect, view);
            if (nearNotch) {
                clampLocationY(height, view, point, h);
            } else {
                if (point.y > height - view.getHeight()) {
                    point.y = height - view.getHeight();
                }
            }
            return;
        }


        clampLocationY(height, view, point, h);
    }

    /**
     * Treats the first h pixels as blocked: y at or below h moves to h; otherwise y is capped so
     * the view's bottom stays on screen.
     */
    private void clampLocationY(int height, View view, Point point, int h) {
        if (point.y <= h) {
            point.y = h;
        } else {
            if (point.y > height - view.getHeight()) {
                point.y = height - view.getHeight();
            }
        }
    }

    /**
     * Landscape case: w is the notch width and bounds shrink the width by w while keeping full
     * height.
     */
    private void modifyLocationX(int width, int height, Rect rect, View view,
                                 Point point, boolean isDragging) {
        int w = rect.right - rect.left;
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width - w;
        bounds.bottom = height;

        if (isNotchIgnored() && !isDragging) {

            // A notch rect starting at x 0 sits on the left edge; any other left value is handled
            // as a notch further right.
            if (rect.left == 0) {
                adjustXAroundRect(width, rect, view, point, w);
            } else {
                adjustXToRect(rect, view, point);
            }
            return;
        }

        clampLocationX(width, view, point, w);
    }

    /**
     * Only a view whose vertical span overlaps the notch is moved left so its right edge stops at
     * rect.left; otherwise only a negative x is raised to 0. Example: rect.left 2200, view width
     * 150, x 2100 becomes 2050.
     */
    private void adjustXToRect(Rect rect, View view, Point point) {
        boolean nearNotch = isPointNearRectX(point, rect, view);
        if (!nearNotch) {
            if (point.x > 0) {
            } else {
                point.x = 0;
            }
        } else {
            if (point.x > rect.left - view.getWidth()) {
                point.x = rect.left - view.getWidth();
            } else {
                if (point.x > 0) {

                } else {
                    point.x = 0;
                }
            }
        }
    }

    /**
     * A view overlapping the notch vertically is pushed right to at least w. In both branches x is
     * capped at width minus the view width so the view stays on screen.
     */
    private void adjustXAroundRect(int width, Rect rect, View view,
                                   Point point, int w) {
        boolean nearNotch = isPointNearRectX(point, rect, view);
        if (nearNotch) {
            if (point.x < w) {
                point.x = w;
            } else {
                if (point.x <= width - view.getWidth()) {

                } else {
                    point.x = width - view.getWidth();
                }
            }
        } else {
            if (point.x <= width - view.getWidth()) {

            } else {
                point.x = width - view.getWidth();
            }
        }
    }

    /**
     * Reserves w pixels on both sides, keeping x within [w, width - w - viewWidth]. Example: width
     * 2400, w 80, view 150; x 10 becomes 80 and x 2300 becomes 2170.
     */
    private void clampLocationX(int width, View view, Point point, int w) {
        Logger2.debug("AbstractIconViewInterceptor", "modifyLocationX width = " + w);
        if (point.x <= w) {
            point.x = w;
        } else {
            if (point.x > width - w - view.getWidth()) {
                point.x = width - w - view.getWidth();
            }
        }
    }

    /**
     * Screen size and notch rect are read fresh on each call, so a rotation between calls is
     * picked up.
     */
    private void applyOrientation(View view, int orientation, NotchInfo notchInfo, Point point,
                                  boolean isDragging) {
        Rect rect = notchInfo.getNotchRect();
        int width = DensityUtil.getScreenWidth(hostProvider.getActivity());
        int height = DensityUtil.getScreenHeight(hostProvider.getActivity());
        Logger2.debug("AbstractIconViewInterceptor", "ori = " + orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            modifyLocationX(width, height, rect, view, point, isDragging);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            modifyLocationY(width, height, rect, view, point, isDragging);
        }
    }

    /**
     * Uses the bubble's content width instead of the measured width. True when the span [x, x +
     * viewWidth) overlaps the notch's x range; for rect 500..700 and width 100, x 450 is near and
     * x 400 is not.
     */
    private boolean isPointNearRectY(Point point, Rect rect, View view) {
        int viewWidth = view.getMeasuredWidth();
        if (view instanceof BubbleItem) {
            viewWidth = ((BubbleItem) view).getContentWidth();
        }
        return point.x > rect.left - viewWidth && point.x < rect.right;
    }

    /**
     * Vertical counterpart of isPointNearRectY: true when [y, y + viewHeight) overlaps the notch's
     * y range, using content height for a BubbleItem.
     */
    private boolean isPointNearRectX(Point point, Rect rect, View view) {
        int viewHeight = view.getMeasuredHeight();
        if (view instanceof BubbleItem) {
            viewHeight = ((BubbleItem) view).getContentHeight();
        }
        return point.y > rect.top - viewHeight && point.y < rect.bottom;
    }
}
