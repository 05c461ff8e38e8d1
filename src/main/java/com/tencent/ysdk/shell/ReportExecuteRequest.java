/*
 * Reports an executed instruction to /hope/reportExecute by encoding the report's fields into the
 * URL query; the response and error callbacks do nothing.
 */
package com.tencent.ysdk.shell;

public class ReportExecuteRequest extends BaseRequest {
    private InstructionReport report;

    @Override
    protected void onResponse(int code, JsonWrapper response) {}

    @Override
    protected void onError(int code, String message) {}

    public ReportExecuteRequest(InstructionReport report) {
        super("/hope/reportExecute");
        this.report = report;
    }

    @Override
    protected String buildUrl() {
        String query = "?";
        // ruleName, instrTraceId and execTime are each URL-encoded, and execTime is converted to a
        // string first.
        query +=
                "ruleName" + "=" + UrlEncoder.encode(this.report.ruleName) + '&'
                        + "instrTraceId" + '=' + UrlEncoder.encode(this.report.instrTraceId) + '&'
                        + "execTime" + '=' + UrlEncoder.encode(String.valueOf(this.report.execTime));

        String commonParams = "";
        try {
            commonParams = buildQuery(this.report.platform, this.report.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters cannot be built, the whole URL is the empty string rather
            // than a partial one.
            return "";
        }
        // The common parameters are appended straight after the execTime value, with no separator
        // added here.
        return getUrlPrefix() + query + commonParams;
    }
}
