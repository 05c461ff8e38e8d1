package com.tencent.ysdk.shell;

/**
 * Result callback: onSuccess receives an int and a message, onFailure a return code and a message.
 */
public abstract class MessageCallback {
    public abstract void onSuccess(int i, String iMessage);

    public abstract void onFailure(int retCode, String message);
}
