package com.tencent.ysdk.shell;

/*
Config 配置类，对外提供设置Boolean类型配置
**/
public class ConfigSetter {

    //向 YSDK 配置Bool 选项。
    public static void putBoolean(String key, boolean value) {
        // Writes straight into the ImmersiveIconManager singleton config.
        ImmersiveIconManager.getInstance().config.putBoolean(key, value);
    }
}
