package com.tencent.ysdk.shell;

/**
 * Log texts for API calls that cannot be served.
 */
public class ApiErrors {
    public static String moduleUnavailable(String api) {
        // For api "pay" the text starts "pay failed: the module is not loaded".
        return api + " failed: the module is not loaded (check the app ids in ysdkconf.ini)";
    }
}
