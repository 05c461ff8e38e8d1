/*
 * Static facade over the ConfigStore2 singleton that reads switch values and loads or flushes
 * them. Only getBoolean catches exceptions: it logs the key to check and returns the caller's
 * default.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.libware.file.Logger;

public class SwitchConfig {
    public static int getInt(String key, int defaultValue) { return ConfigStore2.getInstance().getInt(key, defaultValue); }

    public static String getString(String key, String defaultValue) { return ConfigStore2.getInstance().getString(key, defaultValue); }

    public static void load() { ConfigStore2.getInstance().load(); }

    public static void flush() { ConfigStore2.getInstance().flush(); }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            // Reusing defValue as the result means a failure returns the default that was passed
            // in.
            defValue = ConfigStore2.getInstance().getBoolean(key, defValue);
        } catch (Exception e) {
            Logger.e("get SwitchKey Error");
            Logger.e("YSDK_DOCTOR", "检查配置ysdkconf.ini文件中 Key ：" + key + "的配置是否正常");
        }
        return defValue;
    }
}
