package com.tencent.ysdk.module.msgbox;

/**
 * Public API of the message box.
 */
public interface IMsgBoxApi {
    String getMsgBoxVersion();

    /**
     * Shows an already parsed message. The String overload takes its msg_id instead.
     */
    void showMsgBoxObj(MsgItem msgItem);

    void showMsgBoxObj(String msgId);
}
