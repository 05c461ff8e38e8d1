/*
 * Immutable-looking holder of host, cloud-user, payment and platform parameters, filled only
 * through its nested Builder. The Builder mutates its own private CGInfo; setData decodes the data
 * string and derives cgExtra, yybInfo and yybIdentityInfo from the JSON it contains. build flags
 * the object valid and returns it. getInstance returns a shared instance that never passes through
 * a Builder, so isValidInfo reports it as invalid and separates it from built ones.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

public class CGInfo {
    private static final CGInfo defaultInstance = new CGInfo();
    private String hostAppid;
    private String hostUserId;
    private String hostUserToken;
    /**
     * These string fields default to empty rather than null, while hostAppid, hostUserId,
     * hostUserToken and source stay null until set.
     */
    private String offerId = "";
    private String payToken = "";
    private int loginChannel;
    private int loginMode = 6;
    private String cloudUserId = "";
    private String cloudUserToken = "";
    private String data = "";
    private String cgExtra = "";
    private int hostUserType;
    private YybInfo yybInfo = YybInfo.EMPTY;
    private YybIdentityInfo yybIdentityInfo = YybIdentityInfo.DEFAULT;
    /**
     * False until Builder.build runs; there is no setter.
     */
    private boolean isValid;
    /**
     * Derived from loginChannel, so it only changes through setLoginChannel.
     */
    private ePlatform platform = ePlatform.None;
    private String proxyCode = "";
    private String refreshToken = "";
    private String source;

    public String getHostAppid() {
        return hostAppid;
    }

    public String getHostUserId() {
        return hostUserId;
    }


    public int getLoginChannel() {
        return loginChannel;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPayToken() {
        return payToken;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getProxyCode() {
        return proxyCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSource() {
        return source;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    /**
     * Shared default whose isValid is false and whose optional fields keep their initial defaults.
     */
    public static CGInfo getInstance() {
        return defaultInstance;
    }

    /**
     * Null-safe; a null argument yields false.
     */
    public static boolean isValidInfo(CGInfo info) {
        return (info != null) && info.isValid();
    }

    public YybIdentityInfo getYybIdentityInfo() {
        return yybIdentityInfo;
    }

    public YybInfo getYybInfo() {
        // Never returns null, falling back to EMPTY.
        return yybInfo == null ? YybInfo.EMPTY
                : yybInfo;
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public String toString() {
        return "CGInfo{" +
                "source='" + source + '\'' +
                ", hostAppid='" + hostAppid + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                ", hostUserToken='" + hostUserToken + '\'' +
                ", loginMode=" + loginMode +
                ", offerId='" + offerId + '\'' +
                ", payToken='" + payToken + '\'' +
                ", hostUserType=" + hostUserType +
                ", cloudUserId='" + cloudUserId + '\'' +
                ", cloudUserToken='" + cloudUserToken + '\'' +
                ", data='" + data + '\'' +
                ", cgExtra='" + cgExtra + '\'' +
                ", yybInfo=" + yybInfo +
                ", yybIdentityInfo=" + yybIdentityInfo +
                ", loginChannel=" + loginChannel +
                ", isValid=" + isValid +
                ", platform=" + platform +
                ", proxyCode='" + proxyCode + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

    public static class Builder {
        private CGInfo info = new CGInfo();

        /**
         * Maps channel 0 to QQ and 1 to WX; anything else, for example 5, maps to None.
         */
        private ePlatform toPlatform(int loginChannel) {
            switch (loginChannel) {
                case 0:
                    return ePlatform.QQ;
                case 1:
                    return ePlatform.WX;
                default:
                    return ePlatform.None;
            }
        }

        public Builder setHostUserType(int hostUserType) {
            info.hostUserType = hostUserType;
            return this;
        }

        /**
         * Also recomputes platform, keeping the two fields consistent.
         */
        public Builder setLoginChannel(int loginChannel) {
            info.loginChannel = loginChannel;
            info.platform = toPlatform(loginChannel);
            return this;
        }

        public Builder setLoginMode(int loginMode) {
            info.loginMode = loginMode;
            return this;
        }

        public Builder setCloudUserId(String cloudUserId) {
            info.cloudUserId = cloudUserId;
            return this;
        }

        public Builder setCloudUserToken(String cloudUserToken) {
            info.cloudUserToken = cloudUserToken;
            return this;
        }

        /**
         * Null, empty or the literal "none" sets data to "" and leaves cgExtra "" and the yyb
         * fields at their defaults. Any other value is decoded before parsing. If the decoded text
         * is not valid JSON, parsing falls back to an empty object, so cgExtra becomes "none",
         * which differs from the "" produced by the no-data branch.
         */
        public Builder setData(String data) {
            if (TextUtils.isEmpty(data) || "none".equals(data)) {
                info.data = "";
            } else {
                data = CommandDecoder.decode(data);
                info.data = data;
                JSONObject json = parseJson(data);
                info.cgExtra = getOthersExtra(json);

                info.yybInfo = YybInfo.fromJson(json);
                info.yybIdentityInfo = YybIdentityInfo.fromJson(json);

            }
            return this;
        }

        public Builder setHostAppid(String hostAppid) {
            info.hostAppid = hostAppid;
            return this;
        }

        public Builder setHostUserId(String hostUserId) {
            info.hostUserId = hostUserId;
            return this;
        }

        public Builder setHostUserToken(String hostUserToken) {
            info.hostUserToken = hostUserToken;
            return this;
        }

        public Builder setOfferId(String offerId) {
            info.offerId = offerId;
            return this;
        }

        public Builder setPayToken(String payToken) {
            info.payToken = payToken;
            return this;
        }

        public Builder setProxyCode(String proxyCode) {
            info.proxyCode = proxyCode;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            info.refreshToken = refreshToken;
            return this;
        }

        public Builder setSource(String source) {
            info.source = source;
            return this;
        }


        /**
         * optString yields "" for a missing key, which is then replaced by "none".
         */
        private String getOthersExtra(JSONObject json) {
            String result = json.optString("others_extra");
            return TextUtils.isEmpty(result) ? "none" : result;
        }

        /**
         * Never returns null: empty input or any parse exception yields an empty JSONObject, and
         * the exception message is logged.
         */
        private JSONObject parseJson(String data) {
            if (TextUtils.isEmpty(data)) {
                return new JSONObject();
            }
            JSONObject json = null;
            try {
                json = new JSONObject(data);
            } catch (Exception e) {
                Logger2.error("YSDK", e.getMessage());
                json = new JSONObject();
            }
            return json;
        }


        /**
         * Returns the builder's own instance rather than a copy, so setter calls on the same
         * Builder after build still change the returned object.
         */
        public CGInfo build() {
            info.isValid = true;
            return info;
        }
    }
}
