/*
 * Callbacks for a message item, plain text, and dismissal.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface MsgDisplayListener {

    void onMessage(MsgItem msg);

    void onText(String text);

    void onDismiss();
}
