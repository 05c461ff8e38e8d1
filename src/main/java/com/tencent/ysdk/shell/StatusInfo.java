package com.tencent.ysdk.shell;

/**
 * What StatusListener.onInfo hands on: a result the listener inspects by its type.
 */
public interface StatusInfo {
}
