package com.tencent.ysdk.innerapi;

import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;
import com.tencent.ysdk.module.stat.IDelayReportApi;

import java.util.Map;

/**
 * The framework's view of YSDKInnerApi: each method calls the one of the same name by reflection.
 */
public class DynamicInnerApi {
    /**
     * The method is named by a string, so a rename on the other side fails only at run time. The
     * result must be an IDelayReportApi or null, or the cast throws.
     */
    public static IDelayReportApi getDelayReportApiInstance() {
        return (IDelayReportApi) YSDKDynamicUtil.invoke("getDelayReportApiInstance");
    }

    /**
     * code is boxed for the reflective call. The argument order must match the target's
     * parameters.
     */
    public static void reportApiEventWithDeviceInfo(String eventName, int code, String desc, Map<String, String> params) {
        YSDKDynamicUtil.invoke("reportApiEventWithDeviceInfo", eventName, code, desc, params);
    }
}
