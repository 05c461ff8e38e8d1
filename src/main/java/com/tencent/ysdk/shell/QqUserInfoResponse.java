package com.tencent.ysdk.shell;

/**
 * Answer of /relation/qq_userinfo: on ret 0 the profile of openId (null when the answer holds
 * none).
 */
public class QqUserInfoResponse extends BaseResponse2 {
    private final String openId;
    public PersonAvatarInfo person;

    public QqUserInfoResponse(String openId) {
        this.openId = openId;
    }

    @Override
    public void parseResponse(JsonWrapper json) {
        // Without ret 0 and a nickName field, person stays null, so readers must check it.
        if (ret == 0 && json != null && json.has("nickName")) {
            person = PersonAvatarInfo.fromJson(openId, json);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "&person=" + person;
    }
}
