package com.tencent.ysdk.shell;

import java.util.Map;

/**
 * The stat service: what ReportManager asks of the "stat" module.
 */
public interface ErrorCodes {

    /** Error codes the modules report. */
    interface ErrorCode {
        /** The icon config request gave no response. */
        int ICON_CONFIG_RESPONSE_NULL = 300001;
    }

    /** Statistics text sent along with some requests; may be "". */
    String getData();

    /**
     * The raw Map carries no key or value types; implementations get whatever the caller put in.
     */
    void reportStat(String eventId, Map params, boolean isRealTime);

    /**
     * Pay params and cost-time params come as two separate maps.
     */
    boolean reportStatEvent(String eventId, boolean result, long costTime, long resultCode, Map payParams,
                            Map costTimeParams, boolean isRealTime);
}
