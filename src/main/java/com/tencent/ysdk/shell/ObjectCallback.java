package com.tencent.ysdk.shell;

/**
 * Result callback. Raw users receive an Object and cast it to the type they expect.
 */
public interface ObjectCallback<T> {
    void onResult(T result);
}
