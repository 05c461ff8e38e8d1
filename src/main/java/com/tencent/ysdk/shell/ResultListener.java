/*
 * Single-method callback that receives a CGInfo together with a LoginCallback.
 */
package com.tencent.ysdk.shell;

public interface ResultListener {
    void onResult(CGInfo cgInfo, LoginCallback callback);
}
