/*
 * Sends a timing report to "/hope/judgeTiming" built from a ReportEvent. The query carries its
 * context, its type as factType, its duration and its newUser as visitor_switch. Common parameters
 * built from the event's platform and openId follow. A server reply and an error are both parsed
 * into a TimeLimitResult and passed to the callback when one is set.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

public class ReportRequest extends BaseRequest {
    /**
     * buildUrl reads this event's fields each time it runs, so changes made after construction
     * show up in the URL.
     */
    private ReportEvent judgeParams;
    private ObjectCallback callback;

    /**
     * judgeParams must be non-null. buildUrl reads all of its fields.
     */
    public ReportRequest(@NonNull ReportEvent judgeParams, ObjectCallback callback) {
        super("/hope/judgeTiming");
        this.judgeParams = judgeParams;
        this.callback = callback;
    }

    @Override
    protected void onResponse(int status, JsonWrapper data) {
        TimeLimitResult result = new TimeLimitResult();
        result.parseData(status,data);

        if (callback != null) {
            callback.onResult(result);
        }

    }

    @Override
    protected void onError(int errorCode, String data) {
        TimeLimitResult result = new TimeLimitResult();
        // The error code goes where onResponse passes the status, and the error text goes in place
        // of the JSON data.
        result.parseData(errorCode,data);

        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();


        sb.append("?");
        sb.append("context");
        sb.append("=");
        sb.append(UrlEncoder.encode(judgeParams.context));
        sb.append("&");
        sb.append("factType");
        sb.append("=");
        // Numbers become their decimal text before encoding, so a type of 2 gives factType=2.
        sb.append(UrlEncoder.encode(String.valueOf(judgeParams.type)));

        sb.append("&");
        sb.append("duration");
        sb.append("=");
        sb.append(UrlEncoder.encode(String.valueOf(judgeParams.duration)));

        sb.append("&");
        sb.append("visitor_switch");
        sb.append("=");
        sb.append(UrlEncoder.encode(String.valueOf(judgeParams.newUser)));

        String commonParams;
        try {
            // The common parameters are signed for the event's platform and openId. If it throws,
            // the URL is "".
            commonParams = buildQuery(judgeParams.platform, judgeParams.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        Logger.info(sb.toString());

        return getUrlPrefix() + sb.append(commonParams).toString();
    }
}
