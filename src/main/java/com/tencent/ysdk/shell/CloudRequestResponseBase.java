package com.tencent.ysdk.shell;

/**
 * A response that parses the whole server answer itself in onResponse (common fields and body).
 */
public abstract class CloudRequestResponseBase extends BaseResponse2 {
    public abstract void onResponse(JsonWrapper response);

    @Override
    public void parse(int ret, JsonWrapper json) {
        // A null body records an error with the given ret, and onResponse is never called.
        if (json == null) {
            setError(ret, "response is empty");
            return;
        }
        onResponse(json);
    }
}
