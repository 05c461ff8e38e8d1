package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;

/**
 * The "report" module (loaded on request): the module face of the delayed-report queue; reports
 * handed to it run once the SDK is initialized (DelayReportManager).
 */
public class ReportModule extends BaseModule implements IDelayReportApi {
    public ReportModule() {
        // This is the lookup key; ModuleManager.getModule finds modules by names like this one.
        moduleName = "report";
    }

    @Override
    public void addDelayReport(DelayReport report) {
        DelayReportManager.getInstance().addDelayReport(report);
    }
}
