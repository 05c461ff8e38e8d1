package com.tencent.ysdk.shell;

import android.content.Context;

/**
 * For devices of no known vendor: no vendor notch API to ask, so it reports no notch (Android P's
 * display cutout is HandlerFactory.getDefaultHandler's job).
 */
public class DefaultEnvHandler implements Handler2 {
    /**
     * One shared empty NotchInfo for every call; a caller that changes it changes it for all later
     * callers.
     */
    private final NotchInfo noNotch = new NotchInfo();

    @Override
    public NotchInfo getNotch(Context context) {
        return noNotch;
    }
}
