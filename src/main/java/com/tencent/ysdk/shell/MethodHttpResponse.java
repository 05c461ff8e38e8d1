package com.tencent.ysdk.shell;

/**
 * A BasicHttpResponse with a fixed HTTP method.
 */
public class MethodHttpResponse extends BasicHttpResponse {

    private final String method;

    /**
     * The method is kept as given and never changes for this response.
     */
    public MethodHttpResponse(String url, String method) {
        super(url);
        this.method = method;
    }

    @Override
    protected String getMethod() {
        return method;
    }
}
