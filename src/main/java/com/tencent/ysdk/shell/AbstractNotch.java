/*
 * Works out where a display notch sits and caches the answer per screen orientation. Subclasses
 * supply hasNotch and queryNotchRect, and getNotchInfo calls them only when nothing is cached for
 * the current orientation. Either subclass method may throw reflection exceptions; getNotchInfo
 * catches any exception, logs it and stores an empty NotchInfo. buildRect is a helper subclasses
 * can use to turn a notch size into screen coordinates.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;

public abstract class AbstractNotch implements NotchProvider {

    protected NotchInfo cachedInfo;
    private int cachedOrientation;

    /**
     * 构造一个矩形
     */
    protected Rect buildRect(Context context, int notchWidth, int notchHeight) {
        // Portrait centres the notch along the top edge, so 1080 px wide with a 200 px notch gives
        // left 440 and right 640. Landscape centres it vertically on the left edge. Any other
        // orientation returns an all-zero Rect.
        int orientation = DeviceIdUtil.getOrientation(context);
        int widthPixels = DensityUtil.getScreenWidth(context);
        int heightPixels = DensityUtil.getScreenHeight(context);
        Rect rect = new Rect();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rect.left = (widthPixels - notchWidth) / 2;
            rect.top = 0;
            rect.right = rect.left + notchWidth;
            rect.bottom = notchHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (heightPixels - notchHeight) / 2;
            rect.right = rect.left + notchWidth;
            rect.bottom = rect.top + notchHeight;
        }
        return rect;
    }

    @Override
    public NotchInfo getNotchInfo(Context context) {
        // The result is kept until the orientation changes, which rebuilds the rect.
        int orientation = DeviceIdUtil.getOrientation(context);
        if (cachedInfo != null && cachedOrientation == orientation) {
            return cachedInfo;
        }
        // The orientation is stored before querying, so a failed query still leaves an empty
        // NotchInfo cached for this orientation and it is not retried until the orientation
        // changes.
        cachedOrientation = orientation;
        try {
            if (!hasNotch(context)) {
                cachedInfo = new NotchInfo();
            } else {
                Rect rect = queryNotchRect(context);
                cachedInfo = new NotchInfo(rect);
            }
        } catch (Exception e) {
            Logger2.logException("AbstractCommonNotch", e);
            cachedInfo = new NotchInfo();
        }
        return cachedInfo;
    }

    protected abstract boolean hasNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException;

    protected abstract Rect queryNotchRect(Context context)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
