package com.tencent.ysdk.api;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;

/**
 * The game-facing API. Every method calls the YSDKInnerApi method of the same name.
 */
public class YSDKApi {
    /** Initialises the SDK with automatic login by YSDK off; see init(boolean). */
    public static void init() {
        YSDKDynamicUtil.invoke("init");
    }

    public static void init(boolean autoLoginByYSDK) {
        YSDKDynamicUtil.invoke("init", autoLoginByYSDK);
    }

    public static void autoLogin() {
        YSDKDynamicUtil.invoke("autoLogin");
    }

    public static void login(ePlatform platform) {
        YSDKDynamicUtil.invoke("login", platform);
    }

    public static void logout() {
        YSDKDynamicUtil.invoke("logout");
    }

    public static boolean setAntiAddictGameStart() {
        return (Boolean) YSDKDynamicUtil.invoke("setAntiAddictGameStart");
    }

    public static String getChannelId() {
        return (String) YSDKDynamicUtil.invoke("getChannelId");
    }

    public static String getRegisterChannelId() {
        return (String) YSDKDynamicUtil.invoke("getRegisterChannelId");
    }

    public static String getVersion() {
        return (String) YSDKDynamicUtil.invoke("getVersion");
    }

    public static String getQImei() {
        return (String) YSDKDynamicUtil.invoke("getQImei");
    }

    public static String getQImei36() {
        return (String) YSDKDynamicUtil.invoke("getQImei36");
    }
}
