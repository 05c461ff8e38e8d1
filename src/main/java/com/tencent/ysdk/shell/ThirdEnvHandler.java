package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;

/**
 * OPPO notch: the system feature com.oppo.feature.screen.heteromorphism marks it; its size is a
 * fixed 324 x 80 px.
 */
public class ThirdEnvHandler extends AbstractNotch {

    @Override
    protected boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        // 324 x 80 px is used for every device with the feature; nothing is read from the system.
        return buildRect(context, 324, 80);
    }
}
