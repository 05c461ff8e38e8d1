package com.tencent.ysdk.shell;

import java.util.Locale;

/**
 * The "sig" of a request: lower-case hex of HMAC-SHA256 over timestamp + appid + openid + version
 * (null parts as ""), keyed with ysdkconf.ini YSDK_SIGN_KEY, or with the app id when that is not set.
 */
public class SignatureUtil {

    public static String sign(String timestamp, String appId, String openId, String version) {
        String key = SwitchConfig.getString("YSDK_SIGN_KEY", "");
        if (StringUtil.isEmpty(key)) {
            key = appId;
        }
        // The parts are joined with no separator, so "1" + "23" and "12" + "3" sign the same text.
        String source = nonNull(timestamp) + nonNull(appId) + nonNull(openId) + nonNull(version);
        return toHex(CryptoUtil.hmacSha256(StringUtil.toBytes(source), StringUtil.toBytes(key)));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff keeps negative bytes to two digits: -1 gives "ff", and 10 gives "0a".
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
