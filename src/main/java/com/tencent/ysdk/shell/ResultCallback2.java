package com.tencent.ysdk.shell;

/**
 * Answer of the OAID lookup: whether it is supported, then two values (message and id).
 */
public interface ResultCallback2 {
    /**
     * The order is fixed: the message comes in first and the id in second.
     */
    void onResult(boolean success, String first, String second);
}
