package com.tencent.ysdk.shell;

/**
 * Reply of GetMidasOfferid: the Midas offer id of the logged-in user.
 */
public class OfferIdResponse extends BaseResponse2 {
    public String offerId = "";

    @Override
    public void parseResponse(JsonWrapper json) {
        // parseCommon runs first, so ret and msg are set even when "offerid" is absent.
        parseCommon(json);
        offerId = json.optString("offerid");
    }
}
