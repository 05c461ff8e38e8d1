package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.Map;

/**
 * The "stat" module: the stat service ReportManager hands events to. Every event is written as one
 * JSON line to the log (tag YSDK_STAT) and posted to the SDK's server at /stat/report. It does not
 * go through BaseRequest, whose own "ysdkHttpRequest" report would come back here.
 */
public class StatModule extends BaseModule implements ErrorCodes {
    private static final String TAG = "YSDK_STAT";

    public StatModule() {
        moduleName = "stat";
    }

    /** The device id the stat service knows the device by: the qimei, else the Android id. */
    @Override
    public String getData() {
        String id = ReportManager.getSdkInfo();
        if (StringUtils.isEmpty(id) && SdkContext.getInstance().getContext() != null) {
            id = DeviceIdUtil.getDeviceId(SdkContext.getInstance().getContext());
        }
        return id == null ? "" : id;
    }

    @Override
    public void reportStat(String eventId, Map params, boolean isRealTime) {
        write(new JSONObject(), eventId, params, null, isRealTime);
    }

    @Override
    public boolean reportStatEvent(String eventId, boolean result, long costTime, long resultCode, Map payParams,
                                   Map costTimeParams, boolean isRealTime) {
        JSONObject event = new JSONObject();
        try {
            event.put("result", result);
            event.put("costTime", costTime);
            event.put("resultCode", resultCode);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            return false;
        }
        return write(event, eventId, payParams, costTimeParams, isRealTime);
    }

    private boolean write(JSONObject event, String eventId, Map params, Map eventParams, boolean isRealTime) {
        try {
            event.put("eventId", eventId);
            event.put("realTime", isRealTime);
            event.put("time", System.currentTimeMillis());
            if (params != null) {
                event.put("params", new JSONObject(params));
            }
            if (eventParams != null) {
                event.put("eventParams", new JSONObject(eventParams));
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            return false;
        }
        Logger2.info(TAG, event.toString());
        upload(event);
        return true;
    }

    private void upload(final JSONObject event) {
        final String domain = SdkContext.getInstance().getServerDomain();
        if (StringUtils.isEmpty(domain)) {
            return;
        }
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    event.put("appid", SdkContext.getInstance().getQqAppId());
                    event.put("deviceId", getData());
                    connection = (HttpURLConnection) new URL(domain + "/stat/report").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    Logger2.debug(TAG, "upload " + event.optString("eventId") + ": " + connection.getResponseCode());
                } catch (Exception e) {
                    Logger2.warn(TAG, "upload failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
