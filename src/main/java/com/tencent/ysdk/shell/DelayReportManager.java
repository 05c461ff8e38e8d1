/*
 * Takes reports that may arrive before the SDK is initialized. After init a report is executed at
 * once; before init it waits in ReportQueue. Null reports are ignored.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Reports that must wait for SDK init: queued in ReportQueue until init, run at once after it.
 */
public class DelayReportManager implements IDelayReportApi {
    private static volatile DelayReportManager instance;

    private DelayReportManager() {
    }

    public static DelayReportManager getInstance() {
        if (instance == null) {
            synchronized (DelayReportManager.class) {
                if (instance == null) {
                    instance = new DelayReportManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void addDelayReport(DelayReport report) {
        if (report == null) {
            return;
        }
        // Checked on every call, so only reports added before init are queued.
        if (SdkContext.getInstance().isInitialized()) {
            report.execute();
        } else {
            ReportQueue.getInstance().addReport(report);
        }
    }
}
