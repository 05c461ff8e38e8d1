package com.tencent.ysdk.shell;

/**
 * What a phone login dialog reports to: the flow's callback.
 */
public class DialogParams {
    /**
     * Kept as given; null is not checked.
     */
    private final ResponseCallbacks.IntCallback callback;

    public DialogParams(ResponseCallbacks.IntCallback callback) {
        this.callback = callback;
    }

    public ResponseCallbacks.IntCallback getCallback() {
        return callback;
    }
}
