package com.tencent.ysdk.shell;

/**
 * Progress of one phone login flow (one-click, gateway or SMS code), as the strategies report it.
 */
public interface LoginListener {
    void onStart();

    void onSuccess();

    void onError(int ret, int flag, String msg);

    /** The number is proven: verify the login with the server. */
    void onResult(OauthUser user);

    void onCancel();

    /**
     * Separate from onError, so a timeout carries no ret, flag or message.
     */
    void onTimeout();
}
