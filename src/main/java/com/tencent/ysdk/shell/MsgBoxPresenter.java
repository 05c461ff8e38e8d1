/*
 * Passes received messages to the module: handleMsg forwards each non-null item to
 * MsgBoxModule.showMsgItem, while bind and getListener only hold the MsgBoxListener reference.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * Shows the messages the listener receives through the module.
 */
public class MsgBoxPresenter {
    private final MsgBoxModule module;
    private MsgBoxListener listener;

    public MsgBoxPresenter(MsgBoxModule module) {
        this.module = module;
    }

    public void bind(MsgBoxListener listener) {
        this.listener = listener;
    }

    public MsgBoxListener getListener() {
        return listener;
    }

    public void handleMsg(MsgItem item) {
        if (item != null) {
            module.showMsgItem(item);
        }
    }
}
