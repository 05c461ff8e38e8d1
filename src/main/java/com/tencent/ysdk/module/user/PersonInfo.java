package com.tencent.ysdk.module.user;

/**
 * A user's public profile as the platform returns it.
 */
public class PersonInfo {
    public String nickName = "";
    public String openId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String province = "";
    public String city = "";
    public String country = "";
    public String lang = "";

    @Override
    public String toString() {
        // Leaves out pictureSmall, pictureLarge and lang. Every field defaults to an empty string.
        return "nickName: " + nickName + ", openId: " + openId + ", gender: " + gender
                + ", pictureMiddle: " + pictureMiddle + ", province: " + province + ", city: " + city
                + ", country: " + country;
    }
}
