package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

/**
 * Bridge the immersive icon module uses to perform features, report red-dot state changes and
 * listen for them.
 */
public interface ImmersiveIconController {
    void performFeature(String tag, HashMap extraData);

    /**
     * Performs the feature of this tag with no extra data.
     */
    void performFeature(String tag);

    void notifyStateChange(String innerTag, boolean hasNew);

    String getIconVersion();

    void regOnStateChangeListener(OnStateChangeListener listener);

}
