package com.tencent.ysdk.shell;

public class HttpClientFactory {

    /**
     * Without a method it returns a BasicHttpResponse; with one, a MethodHttpResponse.
     */
    public static HttpResponse createRequest(String url) {
        return new BasicHttpResponse(url);
    }

    public static HttpResponse createRequest(String url, String method) {
        return new MethodHttpResponse(url, method);
    }

}
