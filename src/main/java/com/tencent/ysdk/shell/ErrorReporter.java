/*
 * Reports SDK page events. Each report builds a fresh map holding the URL (empty when null) and a
 * page type, adds one event-specific field, and hands it to EventReporter.reportEvent. The
 * floatMenu flag picks page type "1" over the browser's "3", and reportWebError always uses "3".
 * The three URL helpers all do the same thing: append pushId and businessId as query parameters.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how SDK pages (float menu H5, browser, message-box pop and tips) load, fail and close.
 * The page type ("2" pop, "3" browser, "4" tips) goes into every event.
 */
public class ErrorReporter {

    /** Adds the message ids to a page URL so its reports can be traced to the message. */
    public static String appendPushParams(String url, String pushId, String businessId) {
        // A null or empty URL comes back unchanged, with no ids added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Null ids become empty values: pushId null and businessId "7" give
        // "pushId=&businessId=7". The ids are not URL-encoded.
        String params = "pushId=" + (pushId == null ? "" : pushId)
                + "&businessId=" + (businessId == null ? "" : businessId);
        // Joins with "&" when a query already exists: "page" becomes "page?pushId=1&businessId=2",
        // and "page?x=1" becomes "page?x=1&pushId=1&businessId=2".
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    public static String buildSubUrl(String url, String pushId, String businessId) {
        return appendPushParams(url, pushId, businessId);
    }

    public static String createEvent(String url, String pushId, String businessId) {
        return appendPushParams(url, pushId, businessId);
    }

    public static void reportAction(String url, int actionType, String pageType) {
        Map<String, String> params = newParams(url, pageType);
        params.put("action_type", String.valueOf(actionType));
        EventReporter.reportEvent("YSDK_H5_PAGE_ACTION", 0, "page action", params);
    }

    public static void reportResult(String url, int code, String pageType) {
        Map<String, String> params = newParams(url, pageType);
        params.put("result_code", String.valueOf(code));
        // Unlike the other events here, which pass 0 or -1, this one also passes the result code
        // as the event's code.
        EventReporter.reportEvent("YSDK_H5_PAGE_RESULT", code, "page result", params);
    }

    public static void reportCost(long cost, String url, String pageType) {
        Map<String, String> params = newParams(url, pageType);
        params.put("cost", String.valueOf(cost));
        EventReporter.reportEvent("YSDK_H5_PAGE_RES_COST", 0, "resource cost", params);
    }

    public static void reportWebError(String url, String errorCode, String description) {
        Map<String, String> params = newParams(url, "3");
        params.put("error_code", errorCode);
        params.put("description", description);
        // Page failures report code -1 with the description as the event message.
        EventReporter.reportEvent("YSDK_H5_PAGE_ERROR", -1, description, params);
    }

    public static void reportError(String msg, boolean floatMenu, String pageType) {
        // This event carries no URL; floatMenu true forces page type "1", otherwise the caller's
        // type is used.
        Map<String, String> params = newParams("", floatMenu ? "1" : pageType);
        params.put("error_msg", msg);
        EventReporter.reportEvent("YSDK_H5_PAGE_ERROR", -1, msg, params);
    }

    public static void reportLoadStart(long startTime, String url, boolean floatMenu) {
        Map<String, String> params = newParams(url, floatMenu ? "1" : "3");
        params.put("start_time", String.valueOf(startTime));
        EventReporter.reportEvent("YSDK_H5_PAGE_LOAD_START", 0, "load start", params);
    }

    public static void reportLoadTime(long cost, String url, boolean floatMenu) {
        Map<String, String> params = newParams(url, floatMenu ? "1" : "3");
        params.put("cost", String.valueOf(cost));
        EventReporter.reportEvent("YSDK_H5_PAGE_LOAD_TIME", 0, "load time", params);
    }

    public static void reportClose(String url, boolean floatMenu, int retcode, boolean loading) {
        Map<String, String> params = newParams(url, floatMenu ? "1" : "3");
        params.put("close_code", String.valueOf(retcode));
        // "1" means the page was still loading when it closed.
        params.put("loading", loading ? "1" : "0");
        EventReporter.reportEvent("YSDK_H5_PAGE_CLOSE", 0, "page close", params);
    }

    /**
     * A new map on each call, so each method can add its own field without affecting other
     * reports.
     */
    private static Map<String, String> newParams(String url, String pageType) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("page_type", pageType);
        return params;
    }
}
