/*
 * One-method callback receiving an untyped result the receiver must cast.
 */
package com.tencent.ysdk.shell;

public interface ResultCallback {

    void onResult(Object o);
}
