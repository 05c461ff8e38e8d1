/*
 * Reads notch presence and size from a vendor class loaded by name through reflection. On devices
 * without that class, the reflective exceptions propagate to the NotchHelper caller.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiNotchHelper extends NotchHelper {
    private int[] getHuaweiNotchSize(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
        Class notchSizeUtil =
                context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method getNotchSize = notchSizeUtil.getMethod("getNotchSize");
        // getNotchSize is static, so the receiver passed to invoke is ignored; the result is cast
        // to int[].
        return (int[]) getNotchSize.invoke(notchSizeUtil);
    }

    @Override
    protected Rect getNotchRect(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
        int[] notchSize = getHuaweiNotchSize(context);
        // A null size array yields a rect built from zero width and height values rather than an
        // error.
        if (notchSize == null) {
            return createNotchRect(context, 0, 0);
        }

        return createNotchRect(context, notchSize[0], notchSize[1]);
    }

    @Override
    protected boolean hasNotch(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
        Class notchSizeUtil =
                context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method hasNotchInScreen = notchSizeUtil.getMethod("hasNotchInScreen");
        // hasNotchInScreen is looked up on its own, independent of getNotchRect, so presence can
        // be checked without reading the size.
        return (Boolean) hasNotchInScreen.invoke(notchSizeUtil);
    }
}
