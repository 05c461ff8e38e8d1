package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.shell.BubbleShowTask;

import org.json.JSONObject;

/**
 * One message-box message from the server (/msg/msg_push): a pop window (type 1), a tip bar
 * (type 2) or an icon bubble (type 3), with an optional follow-up bubble action.
 */
public class MsgItem {
    public static final int TYPE_POP = 1;
    public static final int TYPE_TIPS = 2;
    public static final int TYPE_BUBBLE = 3;

    private String messageId = "";
    private String bussinessId = "";
    private int messageType;
    private String title = "";
    private String text = "";
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private String bgPicUrl = "";
    /**
     * fromJson uses the same default of 5 when show_delay_sec is absent. Keep the two in step.
     */
    private int showDelaySec = 5;
    private MsgAction msgAction;

    /** The bubble action attached to a message: type 0 means none. */
    public static class MsgAction {
        private int actionType;
        private String text = "";

        /**
         * text is stored as given, with no null check.
         */
        public MsgAction(int actionType, String text) {
            this.actionType = actionType;
            this.text = text;
        }

        public int getActionType() {
            return actionType;
        }

        public String getText() {
            return text;
        }
    }

    public MsgItem() {
    }

    /**
     * A null json gives an empty item: messageType 0, which matches none of the TYPE_ constants,
     * and no action.
     */
    public static MsgItem fromJson(JSONObject json) {
        MsgItem item = new MsgItem();
        if (json == null) {
            return item;
        }
        item.messageId = json.optString("msg_id");
        item.bussinessId = json.optString("business_id");
        // A missing msg_type reads as 0, which is none of pop, tips or bubble.
        item.messageType = json.optInt("msg_type");
        item.title = json.optString("title");
        item.text = json.optString("text");
        item.pushButtonText = json.optString("button_text");
        item.pushButtonUrl = json.optString("button_url");
        item.bgPicUrl = json.optString("bg_pic_url");
        item.showDelaySec = json.optInt("show_delay_sec", 5);
        // An absent "action", or one that is not an object, leaves msgAction null, so
        // getBubbleCommand returns null.
        JSONObject action = json.optJSONObject("action");
        if (action != null) {
            item.msgAction = new MsgAction(action.optInt("action_type"), action.optString("text"));
        }
        return item;
    }

    /**
     * Writes the same keys fromJson reads, so an item written here and parsed back keeps its
     * fields.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_id", messageId);
            json.put("business_id", bussinessId);
            json.put("msg_type", messageType);
            json.put("title", title);
            json.put("text", text);
            json.put("button_text", pushButtonText);
            json.put("button_url", pushButtonUrl);
            json.put("bg_pic_url", bgPicUrl);
            json.put("show_delay_sec", showDelaySec);
            // "action" is written only when present, matching fromJson, which leaves msgAction
            // null without it.
            if (msgAction != null) {
                JSONObject action = new JSONObject();
                action.put("action_type", msgAction.getActionType());
                action.put("text", msgAction.getText());
                json.put("action", action);
            }
        } catch (Exception e) {
            // keys are literals: put cannot fail here
        }
        return json;
    }

    /** The bubble to show after this message closes, or null when it has no bubble action. */
    public IBubbleCommand getBubbleCommand() {
        // Action type 0 is treated like a missing action, so callers must check for null.
        if (msgAction == null || msgAction.getActionType() == 0) {
            return null;
        }
        return new BubbleShowTask(this);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    @Override
    public String toString() {
        // The JSON form, so title, text and button url all appear in logs.
        return toJson().toString();
    }
}
