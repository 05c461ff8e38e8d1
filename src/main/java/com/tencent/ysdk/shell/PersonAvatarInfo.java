package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONObject;

/**
 * A QQ profile as /relation/qq_userinfo returns it.
 */
public class PersonAvatarInfo extends PersonInfo {

    static PersonAvatarInfo fromJson(String openId, JSONObject json) {
        PersonAvatarInfo info = new PersonAvatarInfo();
        info.openId = openId;
        info.nickName = json.optString("nickName");
        info.gender = json.optString("gender");
        info.pictureSmall = json.optString("pictureSmall");
        info.pictureMiddle = json.optString("pictureMiddle");
        info.pictureLarge = json.optString("pictureLarge");
        info.province = json.optString("province");
        info.city = json.optString("city");
        info.country = json.optString("country");
        return info;
    }
}
