package com.tencent.ysdk.shell;

/**
 * One HTTP call: its endpoint (base URL, full URL per request, path, retry count) and, once
 * getBody has run, its status code, status message and body.
 */
public interface HttpResponse {
    /**
     * Runs the call (GET) and returns the body, "" when there is none or the call failed.
     */
    String getBody();

    /**
     * Runs the call for a request: its headers and customizeConnection apply, and its body, when
     * set, is POSTed. Returns the response body, "" when there is none or the call failed.
     */
    String getBody(BaseRequest request);

    /**
     * @return HTTP status code of the call, 0 when it did not get an answer
     */
    int getCode();

    /** Same as getCode. */
    int getStatusCode();

    /**
     * @return HTTP status message, or the error of a call that did not get an answer
     */
    String getMessage();


    String getBaseUrl();
    /**
     * 获取url地址 (完整)
     * @return url地址
     */
    String buildUrl(BaseRequest request);
    /**
     * 获取url地址(path)
     * @return url地址
     */
    String getPath();

    /**
     * 获取出错后重试次数
     * @return 出错后重试次数
     */
    int getRetryCount();
}
