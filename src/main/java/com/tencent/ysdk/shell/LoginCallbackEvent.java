/*
 * Event named YSDK_LOGIN_CALLBACK_RESULT_EVENT whose data is a JSON string fixed once by its
 * Builder.
 */
package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallbackEvent extends BaseEvent {

    private String data;

    private LoginCallbackEvent() {

    }

    @Override
    public String getEventName() {
        return "YSDK_LOGIN_CALLBACK_RESULT_EVENT";
    }

    @Override
    public String getData() {
        return this.data;
    }

    /**
     * The only way to create the event; build serializes gameOpenId into a one-key JSON object.
     */
    public static class Builder {

        private String gameOpenId;

        public Builder setGameOpenId(String gameOpenId) {
            this.gameOpenId = gameOpenId;
            return this;
        }

        public LoginCallbackEvent build() {
            LoginCallbackEvent event = new LoginCallbackEvent();
            try {
                event.data = toJsonData();
            } catch (JSONException e) {
                Logger2.error("YSDK.YSDKLoginCallbackResultRemoteEvent", e.getMessage());
                // If serialization fails, data becomes 'none' instead of staying null.
                event.data = "none";
            }
            return event;
        }

        private String toJsonData() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key put with a null value, so an unset gameOpenId yields '{}'.
            jsonObject.put("gameOpenId", this.gameOpenId);
            return jsonObject.toString();
        }
    }

}
