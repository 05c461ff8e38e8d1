/*
 * Sends one login event for a finished free login, carrying the free-login type, the result's flag
 * and the seconds spent; it is a success event when ret is 0 and a failure event otherwise.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the outcome of a cloud-game free login.
 */
public class FreeLoginReporter {

    /** @param startTime the login's start, in seconds */
    public static void report(FreeLoginResult result, long startTime) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", "freeLogin");
        params.put("loginErrorCode", String.valueOf(result.flag));
        // Both values are in seconds: a login started at 1000 and reported at 1012 gives "12".
        params.put("loginCostSeconds", String.valueOf(System.currentTimeMillis() / 1000 - startTime));
        if (result.ret == 0) {
            EventReporter.reportLoginSuccess(result.ret, result.msg, result.platform, result.open_id,
                    params, startTime, true, ReportType.Default, "");
        } else {
            EventReporter.reportLoginFail(result.ret, result.msg, result.platform, result.open_id,
                    params, startTime, true, ReportType.Default, "");
        }
    }
}
