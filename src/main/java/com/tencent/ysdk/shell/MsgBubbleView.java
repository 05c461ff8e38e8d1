package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * A float icon that can open a message bubble beside itself, driven by a BubbleAnimator.
 */
public interface MsgBubbleView extends BubbleItem {
    void attachController(BubbleAnimator animator);

    void showMessage(MsgItem item);

    void setText(String text);
}
