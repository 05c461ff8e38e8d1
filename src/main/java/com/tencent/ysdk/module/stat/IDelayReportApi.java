package com.tencent.ysdk.module.stat;

/**
 * Takes reports to run once the SDK is initialized (at once when it already is).
 */
public interface IDelayReportApi {
    /**
     * The report is held until the SDK is initialized, or runs at once if it already is.
     */
    void addDelayReport(DelayReport report);
}
