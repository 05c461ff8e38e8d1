package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;

/**
 * Notch detector that gets the notch size from a vendor API (HuaweiNotchHelper); the rectangle is
 * laid out by AbstractNotch.buildRect.
 */
public abstract class NotchHelper extends AbstractNotch {

    /**
     * Reflection failures are not caught here; they reach the AbstractNotch caller.
     */
    protected abstract Rect getNotchRect(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * AbstractNotch asks for the rectangle through this hook, which only forwards to the vendor
     * lookup.
     */
    @Override
    protected Rect queryNotchRect(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return getNotchRect(context);
    }

    /**
     * Helper for subclasses: turns a vendor-reported width and height into a rectangle through
     * buildRect.
     */
    protected Rect createNotchRect(Context context, int notchWidth, int notchHeight) {
        return buildRect(context, notchWidth, notchHeight);
    }
}
