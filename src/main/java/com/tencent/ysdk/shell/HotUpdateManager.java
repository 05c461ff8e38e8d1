/*
 * Requests remote SDK configuration and applies it when the reply is valid. start accepts only
 * trigger timings 0 and 1 and returns early when YSDK_HOT_UPDATE_SWITCH (default on) is off.
 * Otherwise it starts ReportHelper and sends a HotUpdateRequest. The callback reports the raw
 * response, then passes the SDK configuration JSON to a new ConfigResolver only when errorCode is
 * 0 and the configuration is present.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotUpdateManager {

    private static volatile HotUpdateManager instance;

    private HotUpdateManager() {
    }

    /**
     * Lazily created singleton using double-checked locking; the volatile field makes the
     * constructed instance visible to threads that skip the lock.
     */
    public static HotUpdateManager getInstance() {
        if (instance == null) {
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    instance = new HotUpdateManager();
                }
            }
        }

        return instance;
    }

    public void start(int triggerTiming) {
        // 只处理时机 0 和 1
        if (triggerTiming != 1 && triggerTiming != 0) {
            return;
        }

        if (!SwitchConfig.getBoolean("YSDK_HOT_UPDATE_SWITCH", true)) {
            //关闭
            Logger2.info("YSDK ConfigSettingsManager", "YSDK_HOT_UPDATE_SWITCH = false");
            return;

        } else {
            Logger2.info("YSDK ConfigSettingsManager", "YSDK_HOT_UPDATE_SWITCH = true");
        }

        //打开
        HotUpdateCallback callback = new HotUpdateCallback();
        HotUpdateRequest request = new HotUpdateRequest(callback);

        ReportHelper.start();

        RequestDispatcher.getInstance().send(request);
    }


    private static class HotUpdateCallback implements ObjectCallback {
        @Override
        public void onResult(Object result) {
            handleResponse((PullConfigResponse) result);
        }

        /**
         * The report comes before the error check, so failed responses are reported too; a null
         * response body is reported as an empty string.
         */
        public void handleResponse(PullConfigResponse response) {
            Map<String, String> data = new HashMap<>();
            data.put("response",
                    response.getResponse() != null ? response.getResponse().toString() : "");
            ReportHelper.report(data);

            if (response.errorCode != 0) {
                return;
            }

            JSONObject conf = response.getSdkConf();
            if (conf == null) {
                return;
            }

            new ConfigResolver().resolveConfig(conf);
        }
    }
}
