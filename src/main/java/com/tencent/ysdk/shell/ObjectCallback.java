package com.tencent.ysdk.shell;

/**
 * Untyped result callback; receivers cast the result to the type they expect.
 */
public interface ObjectCallback {
    void onResult(Object result);
}
