package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * A response whose body is read as a plain JSONObject by parseJson.
 */
public abstract class JsonResponse extends BaseResponse2 {

    @Override
    public void parseResponse(JsonWrapper json) {
        // This compiles only because JsonWrapper is a JSONObject; subclasses implement parseJson
        // alone.
        parseJson(json);
    }

    protected abstract void parseJson(JSONObject json);
}
