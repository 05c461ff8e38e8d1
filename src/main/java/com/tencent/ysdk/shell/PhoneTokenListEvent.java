/*
 * Event carrying the phone gateway list and message id for the token-list step. getData turns each
 * gateway into a url/channel object under ysdkPhoneGwUrlList, beside ysdkMsgId, and returns the
 * JSON text.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTokenListEvent extends BaseEvent {

    /**
     * Raw list whose elements must be PhoneGateway instances, since getData casts it to that type.
     */
    private List urlList;
    private String msgId;

    public PhoneTokenListEvent(@NonNull List urlList, String msgId) {
        this.urlList = urlList;
        this.msgId = msgId;
    }

    @Override
    public String getEventName() {

        return "YSDK_PHONE_OAUTH_LOGIN_GET_TOKEN_LIST_EVENT";
    }

    @Override
    public String getData() {
        JSONObject data = new JSONObject();
        JSONArray urlJsonList = new JSONArray();
        try {
            // Produces entries like {"url": ..., "channel": ...}.
            for (PhoneGateway gateway : (List<PhoneGateway>) urlList) {//结构体->json
                // Null gateways and gateways with an empty url are dropped rather than sent.
                if (gateway == null || TextUtils.isEmpty(gateway.getUrl())) {
                    continue;
                }
                JSONObject gw = new JSONObject();
                gw.put("url", gateway.getUrl());
                gw.put("channel", gateway.getChannel());
                urlJsonList.put(gw);
            }
            data.put("ysdkPhoneGwUrlList", urlJsonList);
            data.put("ysdkMsgId", msgId);
        } catch (JSONException e) {
            Logger2.debug("YSDK", "getData " + Log.getStackTraceString(e));

        }
        return data.toString();
    }
}
