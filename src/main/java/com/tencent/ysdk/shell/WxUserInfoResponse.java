package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.PersonInfo;

/**
 * Answer of /relation/wx_userinfo: on ret 0 the profile of openId (null when the answer holds
 * none).
 */
public class WxUserInfoResponse extends BaseResponse2 {
    private final String openId;
    public PersonInfo personInfo;

    public WxUserInfoResponse(String openId) {
        this.openId = openId;
    }

    @Override
    public void parseResponse(JsonWrapper json) {
        // A profile is built only when ret is 0 and the answer has a nickName field. Otherwise
        // personInfo stays null.
        if (ret == 0 && json != null && json.has("nickName")) {
            personInfo = PersonAvatarInfo.fromJson(openId, json);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "&personInfo=" + personInfo;
    }
}
