package com.tencent.ysdk.shell;

/**
 * Common parent of the SDK's callback interfaces; it declares nothing itself.
 */
public interface BaseCallback {
}
