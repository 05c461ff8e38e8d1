package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of /msg/msg_push: the messages to show, by message id.
 */
public class PushResponse extends BaseResponse {
    public HashMap<String, MsgItem> msgItems = new HashMap<>();

    @Override
    protected void parseJson(JSONObject root) {
        // Reset first so that a second parse does not keep messages from the first.
        msgItems = new HashMap<>();
        JSONArray list = root.optJSONArray("msg_list");
        // A reply without msg_list leaves the map empty, not null.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject msg = list.optJSONObject(i);
            if (msg != null) {
                MsgItem item = MsgItem.fromJson(msg);
                // A repeated message id keeps the last such item in the list.
                msgItems.put(item.getMessageId(), item);
            }
        }
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg);
            JSONArray list = new JSONArray();
            // HashMap order, so the list order need not match the order received.
            for (MsgItem item : msgItems.values()) {
                list.put(item.toJson());
            }
            json.put("msg_list", list);
        } catch (Exception e) {
            // literal keys: put cannot fail
        }
        return json.toString();
    }
}
