package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;

/**
 * Xiaomi notch: MIUI sets the system property ro.miui.notch to 1 and gives the size as the
 * android dimens notch_width / notch_height.
 */
public class SecondEnvHandler extends AbstractNotch {

    private int getSystemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // An identifier of 0 means the dimen is absent, and its size then counts as 0 pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected boolean hasNotch(Context context) {
        // A missing property reads as "0", so only an explicit "1" counts as a notch.
        return "1".equals(DeviceIdUtil.getSystemProperty("ro.miui.notch", "0"));
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        return buildRect(context, getSystemDimen(context, "notch_width"), getSystemDimen(context, "notch_height"));
    }
}
