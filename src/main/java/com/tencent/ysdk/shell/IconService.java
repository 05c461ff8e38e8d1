package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * The "icon" module (GameAssistantIconModule) as the icon API and the message box see it.
 */
public interface IconService {
    void createGameAssistant();

    void removeGameAssistant();

    String getIconVersion();

    void showIconBubble(MsgItem item);

    void notifyStateChange(String key, boolean isCheck);

    /**
     * IconApiImpl calls this when the activity stops, and onResume when it starts.
     */
    void onPause();

    void onResume();

    void onDestroy();
}
