/*
 * Detects a notch by reflectively calling isFeatureSupport on a class loaded by name. It sizes the
 * notch as a fixed 100 by 27 dp rectangle passed to buildRect.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;

public class VivoNotchProvider extends AbstractNotch {

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private int getNotchHeight(Context context) {
        // Scaled by density and truncated: at density 2.75 the height is (int) 74.25 = 74 px.
        return (int) (27 * getDensity(context));
    }

    private int getNotchWidth(Context context) {
        return (int) (100 * getDensity(context));
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        return buildRect(context, getNotchWidth(context), getNotchHeight(context));
    }

    @Override
    protected boolean hasNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> vivoNotch = context.getClassLoader().loadClass("VIVO_NOTCH");
        // Reflection failures propagate as the declared checked exceptions. A null return would
        // throw NullPointerException when unboxed.
        return (Boolean) vivoNotch.getMethod("isFeatureSupport", int.class).invoke(vivoNotch, 0x00000020);
    }
}
