/*
 * Shows a message bubble through the floating icon window, records when it was shown, and reports
 * a show event. isCommandHandled returns true when the message has no usable action or when the
 * last recorded show was under five seconds ago. performCommand writes the same shared timestamp
 * that check reads.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class BubbleShowTask extends AbstractBubbleCommand {

    private MsgItem msgItem;

    public BubbleShowTask(MsgItem msgItem) {
        this.msgItem = msgItem;
    }

    /**
     * Collects app and media details from the SDK context, plus the message type as a string, and
     * sends them under the current login's platform and open id.
     */
    private void reportBubbleShow() {
        Map reportMap = new HashMap();

        reportMap.put("app_name", PackageUtil.getAppLabel(SdkContext.getInstance().getContext()));
        reportMap.put("media_type", SdkContext.getInstance().getMediaType());
        reportMap.put("media_version", PackageUtil.getVersionName(SdkContext.getInstance().getContext()));
        reportMap.put("media_channel", SdkContext.getInstance().getMediaChannel());
        reportMap.put("log_version", SdkContext.getInstance().getLogVersion());
        reportMap.put("bubbleType", Integer.toString(msgItem.getMessageType()));
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        EventReporter.reportEvent(
                "YSDK_Bubble_Show",
                0,
                "bubble show",
                loginRet.platform,
                loginRet.open_id,
                reportMap,
                System.currentTimeMillis(),
                true);
    }

    @Override
    protected void performCommand() {
        FloatIconWindowManager.getInstance().show(msgItem);
        // Stored as a Long, so the instanceof Long check in isCommandHandled passes on later
        // calls.
        ConfigStore.putValue("key_last_show_bubble_timestamp", System.currentTimeMillis());
        reportBubbleShow();
    }

    @Override
    protected boolean isCommandHandled() {

        // A null message, a null action or an action type of 0 all count as nothing to do.
        boolean noOperation = msgItem == null
                || msgItem.getMsgAction() == null
                || msgItem.getMsgAction().getActionType() == 0;

        if (noOperation) {
            return true;
        } else {
            Object lastShowTimeObj = ConfigStore.getValue("key_last_show_bubble_timestamp", 0L);
            if (!(lastShowTimeObj instanceof Long)) {
                return true;
            }
            long lastShowTime = (Long) lastShowTimeObj;
            // bubbles shown less than 5 seconds apart are skipped
            boolean shouldIgnore = System.currentTimeMillis()
                    - lastShowTime < 5000L;
            return shouldIgnore;
        }
    }
}
