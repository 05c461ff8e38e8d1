/*
 * Holds one cloud-game login. create copies the host's id, token and platform from CGInfo, then
 * setLoginInfo adds pf and pfKey, and setTokenInfo may replace the id and token from the server's
 * reply. Each setter keeps the current value for any key the JSON lacks.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

/**
 * A cloud-game free login: the account the host handed over (CGInfo) plus what the server's check
 * answered (pf, pfKey and, when sent, a fresher openId/accessToken in tokenInfo).
 */
public class LoginResult2 {
    private String openId = "";
    private String accessToken = "";
    private String pf = "";
    private String pfKey = "";
    private ePlatform platform = ePlatform.None;
    private long startTime;

    public static LoginResult2 create(CGInfo info) {
        LoginResult2 result = new LoginResult2();
        // A null info leaves empty strings and ePlatform.None.
        if (info != null) {
            result.openId = info.getCloudUserId();
            result.accessToken = info.getCloudUserToken();
            result.platform = info.getPlatform();
        }
        return result;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setLoginInfo(JSONObject loginInfo) {
        if (loginInfo != null) {
            // The current value is the fallback, so a reply without pf keeps the earlier one.
            pf = loginInfo.optString("pf", pf);
            pfKey = loginInfo.optString("pfKey", pfKey);
        }
    }

    public void setTokenInfo(JSONObject tokenInfo) {
        if (tokenInfo != null) {
            // Call after create, since these values override the host's; for example, a reply
            // carrying only accessToken keeps the host's openId.
            openId = tokenInfo.optString("openId", openId);
            accessToken = tokenInfo.optString("accessToken", accessToken);
        }
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfKey() {
        return pfKey;
    }

    public ePlatform getPlatform() {
        return platform;
    }
}
