package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * Base of the message-box module: where received messages go (the push receiver hands each one to
 * msgListener).
 */
public abstract class MsgBoxManager extends BaseModule {

    /**
     * Implemented by MsgBoxListener, set in MsgBoxModule.onInit.
     */
    public interface MsgListener {
        void onMsgReceived(MsgItem item);
    }

    /**
     * Null until onInit runs; callers check it before each use.
     */
    public MsgListener msgListener;
}
