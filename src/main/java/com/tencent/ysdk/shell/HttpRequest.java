package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/**
 * A BaseRequest whose answer is parsed into a BaseResponse2 made by createResponse(), then handed
 * to onResponse(BaseResponse2) / onSuccess; transport failures go to onFailure.
 */
public abstract class HttpRequest extends BaseRequest {

    /** Business params, merged into the encrypted part by the subclass. */
    protected final Map<String, String> params = new HashMap<>();

    protected HttpRequest(String path) {
        super(path);
    }

    /**
     * buildUrl, getUrl and getBaseUrl each default to the next, ending at getUrlPrefix; override
     * the one that needs to differ.
     */
    @Override
    protected String buildUrl() {
        return getUrl();
    }

    protected String getUrl() {
        return getBaseUrl();
    }

    protected String getBaseUrl() {
        return getUrlPrefix();
    }

    protected abstract BaseResponse2 createResponse();

    /**
     * createResponse has to return a non-null response, since parse is called on it directly.
     */
    protected BaseResponse2 parseResponse(int ret, JsonWrapper json) {
        BaseResponse2 response = createResponse();
        response.parse(ret, json);
        return response;
    }

    @Override
    protected void onResponse(int ret, JsonWrapper json) {
        // Subclasses may override either onResponse(BaseResponse2) or onSuccess; by default the
        // chain ends in onSuccess.
        onResponse(parseResponse(ret, json));
    }

    protected void onResponse(BaseResponse2 response) {
        onSuccess(response);
    }

    /** Hook: the parsed response. */
    protected void onSuccess(BaseResponse2 response) {
    }

    @Override
    protected void onError(int code, String msg) {
        onFailure(code, msg);
    }

    /** Hook: a transport failure or a body that is not JSON. */
    protected void onFailure(int code, String msg) {
    }
}
