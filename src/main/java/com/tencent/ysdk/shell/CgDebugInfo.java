/*
 * Parses a JSON string into a holder of guid, openid, deviceId and extraData values exposed only
 * through getters.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONObject;

public class CgDebugInfo {
    private String guid = "";
    private String deviceId = "";
    private String extraData = "";
    private String openId = "";

    private static final CgDebugInfo EMPTY = new CgDebugInfo();

    public static CgDebugInfo parse(String data) {
        // Empty input or the literal "none" returns one shared EMPTY instance whose fields stay
        // empty strings.
        if (TextUtils.isEmpty(data) || "none".equals(data)) {
            return EMPTY;
        }
        CgDebugInfo info = new CgDebugInfo();
        // Missing keys become empty strings through optString; malformed JSON is logged and a
        // fresh instance with default fields is returned.
        try {
            JSONObject obj = new JSONObject(data);
            info.guid = obj.optString("guid");
            info.openId = obj.optString("openid");
            info.deviceId = obj.optString("deviceId");
            info.extraData = obj.optString("extraData");
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "parseCGDebugInfo fail." + e.getMessage());
        }
        return info;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private CgDebugInfo() {

    }

    public String getExtraData() {
        return extraData;
    }

    public String getGuid() {
        return guid;
    }

    public String getOpenId() {
        return openId;
    }
}
