package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

/**
 * Public API of the immersive icon: the game draws its own entries and asks the SDK to open them.
 */
public interface IImmersiveIconApi {
    void performFeature(String featureKey);

    /**
     * Same as the one-argument form, with extra parameters in ext.
     */
    void performFeature(String featureKey, HashMap ext);

    String getIconVersion();

    void regOnStateChangeListener(OnStateChangeListener listener);
}
