package com.tencent.ysdk.shell;

/**
 * Result callback: onSuccess receives the HTTP status code and the response body, onFailure the status code
 * and a message.
 */
public abstract class MessageCallback {
    public abstract void onSuccess(int statusCode, String responseBody);

    public abstract void onFailure(int statusCode, String message);
}
