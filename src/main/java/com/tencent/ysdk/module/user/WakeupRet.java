package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.HashMap;

/**
 * What a platform wake-up (the game started by QQ or WeChat) carried.
 */
public class WakeupRet extends BaseRet {
    public int platform = 0;
    public String open_id = "";
    public String media_tag_name = "";
    public String message_ext = "";
    public String country = "";
    public String lang = "";
    /**
     * Starts empty. toString prints ext_info but leaves out country and lang.
     */
    public HashMap<String, String> ext_info = new HashMap<>();

    @Override
    public String toString() {
        return "ret: " + ret + ", flag: " + flag + ", msg: " + msg + ", platform: " + platform
                + ", open_id: " + open_id + ", media_tag_name: " + media_tag_name
                + ", message_ext: " + message_ext + ", ext_info: " + ext_info;
    }
}
