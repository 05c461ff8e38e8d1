package com.tencent.ysdk.shell;

/**
 * Reply of the pay-info encode request: the encoded pay request for the app store.
 */
public class PayInfoEncodeResponse extends BaseResponse2 {
    public String encodedPayInfo = "";

    /**
     * Any nonzero ret counts as an error.
     */
    public boolean hasError() {
        return ret != 0;
    }

    @Override
    public void parseResponse(JsonWrapper json) {
        parseCommon(json);
        encodedPayInfo = json.optString("encodedPayInfo");
    }

    @Override
    public String toString() {
        // Prints only whether the encoded pay info is present, not its content.
        return "PayInfoEncodeResponse{ret=" + ret + ", msg=" + msg + ", encoded=" + !encodedPayInfo.isEmpty() + "}";
    }
}
