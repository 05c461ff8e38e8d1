package com.tencent.ysdk.shell;

/**
 * Fire-and-forget report: success and failure callbacks do nothing.
 */
public class ReportExecuteRequest extends BaseRequest {
    private InstructionReport params;

    @Override
    protected void onResponse(int code, JsonWrapper response) {}

    @Override
    protected void onError(int code, String message) {}

    public ReportExecuteRequest(InstructionReport report) {
        super("/hope/reportExecute");
        this.params = report;
    }

    @Override
    protected String buildUrl() {
        // Query values are URL-encoded; execTime is turned into a string first.
        String url = "?";
        url +=
                "ruleName" + "=" + UrlEncoder.encode(this.params.ruleName) + '&'
                        + "instrTraceId" + '=' + UrlEncoder.encode(this.params.instrTraceId) + '&'
                        + "execTime" + '=' + UrlEncoder.encode(String.valueOf(this.params.execTime));

        String commonParams = "";
        try {
            commonParams = buildQuery(this.params.platform, this.params.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // An empty URL is returned when the common parameters fail, instead of a partial URL.
            return "";
        }
        return getUrlPrefix() + url + commonParams;
    }
}
