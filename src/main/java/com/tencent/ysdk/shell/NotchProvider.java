package com.tencent.ysdk.shell;

import android.content.Context;

/**
 * A vendor notch detector (AbstractNotch and its subclasses); getNotch/detect hand on to
 * getNotchInfo.
 */
public interface NotchProvider extends Handler2 {
    /**
     * The only method an implementer must supply; getNotch forwards here.
     */
    NotchInfo getNotchInfo(Context context);

    @Override
    default NotchInfo getNotch(Context context) {
        return getNotchInfo(context);
    }
}
