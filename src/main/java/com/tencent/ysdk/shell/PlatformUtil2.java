package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Platform names as sent in login requests.
 */
public class PlatformUtil2 {

    /** The platform's pf string (e.g. "qq_m", "wechat", "guest"); "" for null. */
    public static String getPlatformName(ePlatform platform) {
        // Callers can put the result into a request without a null check.
        return platform == null ? "" : platform.pfStr();
    }
}
