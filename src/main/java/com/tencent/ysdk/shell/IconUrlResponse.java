package com.tencent.ysdk.shell;

/**
 * Answer to ShareInfoRequest: the address of the uploaded share picture, or the error set by the
 * request.
 */
public class IconUrlResponse extends BaseResponse2 {
    public String iconUrl = "";

    @Override
    public void parseBody(JsonWrapper json) {
        // A missing url leaves iconUrl empty rather than null.
        iconUrl = json.optString("url", "");
    }
}
