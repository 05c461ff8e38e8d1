/*
 * Copies a JSON device description into string parameters, waits the given delay, adds the screen
 * resolution, then sends the whole map at once as event YSDK_Device_Info.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends the device description (event YSDK_Device_Info) after the given delay, off the UI thread.
 */
public class DeviceReporter {
    public static void report(final Context context, final long delayMs, final JSONObject info) {
        final Map<String, String> params = new HashMap<>();
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and nested objects into their text form.
            params.put(key, info.optString(key));
        }
        TaskExecutor.getInstance().postDelayedSeconds(new Runnable() {
            @Override
            public void run() {
                // A null context skips only the resolution; the other fields are still sent.
                if (context != null) {
                    params.put("resolution", DeviceIdUtil.getScreenResolution(context.getApplicationContext()));
                }
                EventReporter.reportEventNow("YSDK_Device_Info", 0, "device info", params);
            }
        }, (int) (delayMs / 1000L));
    }
}
