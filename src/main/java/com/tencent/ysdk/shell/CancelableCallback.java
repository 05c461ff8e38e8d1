/*
 * Contract for a callback that receives an int type with a BubbleItem and can be cancelled.
 */
package com.tencent.ysdk.shell;

public interface CancelableCallback {
    void onResult(int type, BubbleItem item);

    void cancel();
}
