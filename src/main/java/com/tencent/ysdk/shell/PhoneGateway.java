package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One operator gateway ({url, channel}) from the gateway URL list; the URL is replaced when the
 * gateway redirects.
 */
public class PhoneGateway {
    private String url;
    private String channel;
    private long startTime;

    public static PhoneGateway fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PhoneGateway gateway = new PhoneGateway();
        gateway.url = json.optString("url");
        gateway.channel = json.optString("channel");
        return gateway;
    }

    public static boolean isValid(PhoneGateway gateway) {
        return gateway != null && !TextUtils.isEmpty(gateway.url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return "PhoneGateway{url='" + url + "', channel='" + channel + "'}";
    }
}
