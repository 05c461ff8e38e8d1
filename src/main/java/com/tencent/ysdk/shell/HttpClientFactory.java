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

    public static HttpResponse createHttp(String url) {
        return new BasicHttpResponse(url);
    }

    /**
     * HTTPS call whose certificate and Host header are checked against hostName, so the URL may
     * name the server by an IP from HTTP DNS.
     */
    public static HttpResponse createHttps(String url, String hostName) {
        return new BasicHttpResponse(url, hostName);
    }

    public static HttpResponse get(String url) {
        return new MethodHttpResponse(url, "GET");
    }

}
