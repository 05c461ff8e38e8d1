package com.tencent.ysdk.shell;

/**
 * Describes one endpoint: base URL, full URL per request, path and retry count.
 */
public interface HttpResponse {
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
