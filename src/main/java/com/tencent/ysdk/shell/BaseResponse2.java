package com.tencent.ysdk.shell;

/**
 * Parsed answer of an SDK server call. parse() reads the common fields (ret, errcode, flag, msg,
 * resultType) and then calls the parseResponse hook; setError() records a failed call.
 * ret is -1 until a response or an error is recorded.
 */
public class BaseResponse2 {

    public int ret = -1;
    public int retCode = -1;
    public int flag = -1;
    public int errorCode = -1;
    public int resultType;
    public String msg = "";

    public void parse(int ret, JsonWrapper json) {
        // With no body, ret carries the code passed in; otherwise that code is ignored and ret
        // comes from the JSON.
        if (json == null) {
            setError(ret, "response is empty");
            return;
        }
        parseCommon(json);
        parseResponse(json);
    }

    /**
     * The overload taking a code runs the whole parse; it is not the body hook below.
     */
    public void parseResponse(int ret, JsonWrapper json) {
        parse(ret, json);
    }

    public void setError(int code, String msg) {
        this.ret = code;
        this.retCode = code;
        this.flag = code;
        this.errorCode = code;
        this.msg = msg == null ? "" : msg;
    }

    public void parseError(int code, String msg) {
        setError(code, msg);
    }

    /** The common fields only: ret (-1 when absent), errcode (else ret), flag (else errcode), msg (else errmsg). */
    public void parseCommon(JsonWrapper json) {
        // Example: {"errcode":5} gives ret -1, errorCode 5 and flag 5; resultType is 0 when
        // absent.
        this.ret = json.optInt("ret", -1);
        this.retCode = this.ret;
        this.errorCode = json.optInt("errcode", this.ret);
        this.flag = json.optInt("flag", this.errorCode);
        // Falls back to errmsg, and to "" when neither is present.
        this.msg = json.optString("msg", json.optString("errmsg"));
        this.resultType = json.optInt("resultType");
    }

    protected void parseBase(JsonWrapper json) {
        parseCommon(json);
    }

    protected void parseCommonFields(JsonWrapper json) {
        parseCommon(json);
    }

    /** Hook for the body of a response; by default hands on to parseBody. */
    public void parseResponse(JsonWrapper json) {
        parseBody(json);
    }

    /** Hook for the body of a response. */
    public void parseBody(JsonWrapper json) {
    }

    @Override
    public String toString() {
        return "ret=" + ret + ", flag=" + flag + ", errorCode=" + errorCode + ", msg=" + msg;
    }
}
