package com.tencent.ysdk.shell;

/**
 * Another name for SwitchConfig (ysdkconf.ini switches).
 */
public class ConfigHelper {
    /**
     * This gives the same result as SwitchConfig.getBoolean for the same key and default.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return SwitchConfig.getBoolean(key, defValue);
    }
}
