package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.List;
import java.util.Map;

/**
 * The "stat" module: the stat service ReportManager hands events to. Every event is written as one
 * JSON line to the log (tag YSDK_STAT) and posted to the SDK's server at /stat/report. It does not
 * go through BaseRequest, whose own "ysdkHttpRequest" report would come back here. An event that
 * cannot be posted is kept in the report database (YSDK_R, ReportTableModel type "stat", the
 * oldest 20) and posted again after the next event that gets through.
 */
public class StatModule extends BaseModule implements ErrorCodes {
    private static final String TAG = "YSDK_STAT";
    private static final String STORE = "stat";

    public StatModule() {
        moduleName = "stat";
    }

    /** The device id the stat service knows the device by: the qimei, else the Android id. */
    @Override
    public String getData() {
        String id = ReportManager.getQimei16();
        // The context check keeps DeviceIdUtil from running before the SDK has a context; the id
        // may then stay "".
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
            // A failure here returns false before write, so the event is neither logged nor
            // posted.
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
        // Returns true once logged. Posting runs later on the pool, so its outcome never reaches
        // the caller.
        Logger2.info(TAG, event.toString());
        upload(event);
        return true;
    }

    private void upload(final JSONObject event) {
        final String domain = SdkContext.getInstance().getServerDomain();
        // With no server domain the event is only logged, never kept for a later retry.
        if (StringUtils.isEmpty(domain)) {
            return;
        }
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Added on the pool thread just before posting, so the logged line lacks them;
                    // if this fails the event is still posted without them.
                    event.put("appid", SdkContext.getInstance().getQqAppId());
                    event.put("deviceId", getData());
                } catch (Exception e) {
                    Logger2.logException(TAG, e);
                }
                // Kept events are sent only after a fresh post succeeds, when the server is known
                // to answer.
                if (post(domain, event.toString())) {
                    sendKept(domain);
                } else {
                    keep(event.toString());
                }
            }
        });
    }

    /** Posts one event; true when the server took it (HTTP 200). */
    private static boolean post(String domain, String event) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(domain + "/stat/report").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(event.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            Logger2.debug(TAG, "upload: " + code);
            // Any other status, 204 included, counts as failure and the event is kept.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger2.warn(TAG, "upload failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Load, append and save run under the class lock, so two pool threads cannot overwrite each
     * other's list.
     */
    private static synchronized void keep(String event) {
        List kept = ReportTableModel.loadReports(STORE);
        kept.add(event);
        ReportTableModel.saveReports(STORE, kept);
    }

    private static synchronized void sendKept(String domain) {
        List kept = ReportTableModel.loadReports(STORE);
        if (kept.isEmpty()) {
            return;
        }
        // The store is cleared before sending; each event that fails again is added back by keep,
        // which re-enters the same class lock. The posts run with the lock held, so keep on other
        // threads waits for them.
        ReportTableModel.deleteReports(STORE);
        for (Object event : kept) {
            if (!post(domain, (String) event)) {
                keep((String) event);
            }
        }
    }
}
