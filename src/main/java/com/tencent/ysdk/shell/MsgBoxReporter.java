/*
 * Reports tips-bar show, click, close and stay events through EventReporter, each with code 0 and
 * a params map carrying the push and business ids.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the message-box tips bar.
 */
public class MsgBoxReporter {

    public static void reportEvent(String eventName, int code, String msg, Map params) {
        EventReporter.reportEvent(eventName, code, msg, params);
    }

    public static void reportShow(String messageId, String businessId) {
        reportEvent("YSDK_MsgBox_TIP_SHOW", 0, "tips show", newParams(messageId, businessId));
    }

    public static void reportClick(String messageId, String businessId) {
        reportEvent("YSDK_MsgBox_TIP_ACTION", 0, "tips action", newParams(messageId, businessId));
    }

    /** @param closeType 1 closed by the player, 2 closed by itself after the show time */
    public static void reportClose(String messageId, String businessId, int closeType) {
        Map<String, String> params = newParams(messageId, businessId);
        // The extra key goes into a fresh map built for this call, so one event's extras never
        // leak into another.
        params.put("close_type", String.valueOf(closeType));
        reportEvent("YSDK_MsgBox_TIP_CLOSE", 0, "tips close", params);
    }

    public static void reportStay(String messageId, String businessId, int stayMillis) {
        Map<String, String> params = newParams(messageId, businessId);
        // stayMillis is sent as decimal text, e.g. 1500 becomes "1500".
        params.put("stay_time", String.valueOf(stayMillis));
        reportEvent("YSDK_MsgBox_TIP_STAY", 0, "tips stay", params);
    }

    /**
     * String.valueOf turns a null id into the text "null" instead of failing, so every event
     * carries both keys.
     */
    private static Map<String, String> newParams(String messageId, String businessId) {
        Map<String, String> params = new HashMap<>();
        params.put("pushId", String.valueOf(messageId));
        params.put("businessId", String.valueOf(businessId));
        return params;
    }
}
