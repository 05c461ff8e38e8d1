package com.tencent.ysdk.module.icon;

/**
 * Follow-up action a message item carries (e.g. show the icon bubble once a pop or tip closes).
 */
public interface IBubbleCommand {
    /**
     * MsgItem.getBubbleCommand returns null rather than a command that does nothing.
     */
    void execute();
}
