package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;

/**
 * Meizu notch ("fringe"): flyme.config.FlymeFeature.IS_FRINGE_DEVICE tells whether there is one;
 * its height is the android dimen fringe_height, its width spans the screen.
 */
public class FifthEnvHandler extends AbstractNotch {

    @Override
    protected boolean hasNotch(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // Loaded through reflection. If the class or field is missing, the exception goes to the
        // caller under the declared throws.
        Class<?> feature = context.getClassLoader().loadClass("flyme.config.FlymeFeature");
        return (Boolean) feature.getDeclaredField("IS_FRINGE_DEVICE").get(null);
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        int id = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        // A missing dimen (id 0) gives height 0 instead of throwing.
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        // The width is the full screen width, not the notch's own width.
        return buildRect(context, DensityUtil.getScreenWidth(context), height);
    }
}
