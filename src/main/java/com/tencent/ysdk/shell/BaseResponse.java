package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * Parsed server reply. A request hands the reply in with setResult (or its other names) or a
 * failure with setError; subclasses read their fields in parseResponse/onResponse/parseJson.
 */
public class BaseResponse {
    public int ret = -1;
    public int flag = -1;
    public int errorCode = -1;
    public int retCode = -1;
    public String msg = "";

    public void setResult(int code, JsonWrapper json) {
        // All code fields start as the transport code; flag keeps -1 unless the JSON sets it.
        ret = code;
        retCode = code;
        errorCode = code;
        // Without a body the codes stay as just set and msg keeps its value.
        if (json == null) {
            return;
        }
        parseResponse(json);
    }

    public void fromJson(int code, JsonWrapper json) {
        setResult(code, json);
    }

    public void parseData(int code, JsonWrapper json) {
        setResult(code, json);
    }

    public void setError(int code, String message) {
        ret = code;
        retCode = code;
        errorCode = code;
        flag = code;
        msg = message == null ? "" : message;
    }

    public void fromText(int code, String message) {
        setError(code, message);
    }

    public void parseData(int code, String message) {
        setError(code, message);
    }

    /** Reads the common fields, then the subclass's own. */
    public void parseResponse(JsonWrapper json) {
        parseCommon(json);
        onResponse(json);
    }

    /** ret, msg, flag and errcode as the server sends them. */
    public void parseCommon(JsonWrapper json) {
        // ret falls back to the code already set, flag and errcode to ret. Example: setResult(0,
        // {"ret":1001}) gives ret, flag and errorCode 1001.
        ret = json.optInt("ret", ret);
        retCode = ret;
        msg = json.optString("msg", msg);
        flag = json.optInt("flag", ret);
        errorCode = json.optInt("errcode", ret);
    }

    public void onResponse(JsonWrapper json) {
        // The JsonWrapper is passed where a JSONObject is expected, so a subclass may override
        // either hook.
        parseJson(json);
    }

    protected void parseJson(JSONObject root) {
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("flag", flag);
            json.put("errcode", errorCode);
            json.put("msg", msg);
        } catch (Exception e) {
            // literal keys: put cannot fail
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }
}
