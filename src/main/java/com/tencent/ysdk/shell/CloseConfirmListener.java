package com.tencent.ysdk.shell;

/**
 * Answer to the "hide the float icon?" dialog.
 */
public interface CloseConfirmListener {
    /**
     * Confirm is called after the close count and flag are saved.
     */
    void onCancelClose();

    void onConfirmClose();
}
