/*
 * Holds the SDK version string and derives from it one integer version code for the plugin host.
 */
package com.tencent.ysdk.framework;

/**
 * 插件方框架相关信息，主工程与合作方打包一起
 */
public class YSDKFrameworkInfo {

    /**
     * YSDK版本号
     */
    public static final String YSDK_VERSION = "2.2.0";

    /**
     * 是否是YSDK测试版本
     */
    public static final boolean IS_TEST_VERSION = false;

    /**
     * 获取插件主工程要求的代码版本号
     */
    public static final int YSDK_PLUGIN_HOST_VERSION = buildPluginHostVersion();

    /**
     * Packs major.minor.patch as major*1000 + minor*100 + patch, so "2.2.0" gives 2200; a version
     * without exactly three dot-separated parts gives -1.
     */
    private static int buildPluginHostVersion() {
        String[] values = YSDK_VERSION.split("\\.");
        if (values.length != 3) {
            return -1;
        }
        return Integer.parseInt(values[0]) * 1000
                + Integer.parseInt(values[1]) * 100
                + Integer.parseInt(values[2]);
    }
}
