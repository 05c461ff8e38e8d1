/*
 * Callback interface that delivers one authorization code result with its message, state and
 * signature.
 */
package com.tencent.ysdk.shell;

public interface AuthCodeCallback {
    void onResult(String code, String msg, String state, String sig);
}
