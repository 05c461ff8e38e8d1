package com.tencent.ysdk.shell;

/**
 * The masked phone number the gateway token stands for (get_phone_number, dataType 1). msgId is
 * the request's message id, which the following oauth request (dataType 2) sends again.
 */
public class OauthParams extends BaseResponse2 {
    /**
     * Starts as "" and is set by the request after parsing.
     */
    public String msgId = "";
    private String mobile = "";

    @Override
    public void parseResponse(JsonWrapper json) {
        // Only the mobile field is read here; ret and msg are not set in this method.
        mobile = json.optString("mobile");
    }

    /** The masked number shown to the user, e.g. 138****8000. */
    public String getMobile() {
        return mobile;
    }

    /**
     * The message id that the following oauth request sends again.
     */
    public String getRequestData() {
        return msgId;
    }

    @Override
    public String toString() {
        // Leaves out the phone number.
        return "OauthParams{ret=" + ret + ", msg='" + msg + "', msgId='" + msgId + "'}";
    }
}
