/*
 * Reads the common reply fields, then the openid returned after an SMS code check.
 */
package com.tencent.ysdk.shell;

public class CheckSmsCodeResponse extends BaseResponse2 {

    private String openId;

    public String getOpenId() {
        return this.openId;
    }

    @Override
    public void parseBody(JsonWrapper jsonObject) {
        super.parseCommon(jsonObject);
        this.openId = jsonObject.optString("openid");
        Logger2.debug("YSDK.CheckSmsCodeResponse", "openid= " + this.openId);
    }
}
