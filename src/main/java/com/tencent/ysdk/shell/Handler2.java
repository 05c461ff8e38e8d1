package com.tencent.ysdk.shell;

import android.content.Context;

/**
 * A notch (display cutout) source for one kind of device; HandlerFactory picks one.
 */
public interface Handler2 extends INotch {
    NotchInfo getNotch(Context context);

    /**
     * Lets a Handler2 stand wherever an INotch is expected; detect is just getNotch.
     */
    @Override
    default NotchInfo detect(Context context) {
        return getNotch(context);
    }
}
