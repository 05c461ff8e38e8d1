package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

/**
 * Bridge the immersive icon module uses to report events, manage flags and listen for state
 * changes.
 */
public interface ImmersiveIconController {
    void reportEvent(String eventName, HashMap params);

    /**
     * Removes the flag stored under this key.
     */
    void removeKey(String flag);

    void setFlag(String flag, boolean isEnable);

    String isDebugMode();

    void regOnStateChangeListener(OnStateChangeListener listener);

}
