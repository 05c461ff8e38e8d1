package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event sent to the cloud-game side: a name and a data string, sent as one JSON text.
 */
public abstract class BaseEvent {

    public abstract String getEventName();

    public abstract String getData();

    /** {"eventName": ..., "data": ...} */
    public String buildEventData() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventName", getEventName());
            // org.json removes a key whose value is null, so a null data leaves "data" out.
            json.put("data", getData());
        } catch (JSONException e) {
            Logger2.error("YSDK.BaseEvent", e.getMessage());
        }
        // On an error, whatever was put so far is still returned.
        return json.toString();
    }
}
