package com.tencent.ysdk.shell;

import com.tencent.ysdk.innerapi.DynamicInnerApi;

import java.util.Map;

/**
 * Reports the plugin download steps as event YSDK_PLUGIN_DOWNLOAD (code 0 success, 1 failure,
 * the step name as the message).
 */
public class PluginStatReporter {
    public static void report(boolean success, String step, Map<String, String> params) {
        // Adds "step" to the caller's map, so params must be non-null and mutable.
        params.put("step", step);
        DynamicInnerApi.reportApiEventWithDeviceInfo("YSDK_PLUGIN_DOWNLOAD", success ? 0 : 1, step, params);
    }
}
