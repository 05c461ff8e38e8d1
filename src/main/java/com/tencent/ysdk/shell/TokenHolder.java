/*
 * Plain holder for an open id, an access token, its expiry timestamp and a creation timestamp;
 * setters store values as given, with no checks or links between fields.
 */
package com.tencent.ysdk.shell;

public class TokenHolder {

    private String openId;

    private String accessToken;

    private long expiresAt; //过期时间戳

    private long createTimestamp;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {this.openId = openId;}

    public String getOpenId() {return openId;}

    public long getCreateTimestamp() {return createTimestamp;}
}
