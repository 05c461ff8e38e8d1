/*
 * Builds the common fields of a report map. Each fill method adds one group through put, which
 * stores every value as a string and skips keys already present. The order of calls therefore
 * decides which value wins for keys that two groups share, such as openid and platform.
 * fillErrorParams chains four of the groups.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Build;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.AppLifecycleTracker;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.Map;

/**
 * Fills the fields every reported event carries: SDK, result, user, device, session, network,
 * event, app, channel and cloud-game data. A value already in the map from the caller is kept.
 */
public class LaunchHelper {
    /**
     * Set when the class loads, so events before any markLaunch count from the first use of this
     * class.
     */
    private static long launchTime = System.currentTimeMillis();

    /** Marks a new (warm) launch; launchTime in later events counts from here. */
    public static void markLaunch() {
        launchTime = System.currentTimeMillis();
    }

    /**
     * Null becomes "" and anything else its String.valueOf text, so ret 0 is stored as "0".
     * containsKey also treats a key the caller mapped to null as present.
     */
    private static void put(Map params, String key, Object value) {
        if (!params.containsKey(key)) {
            params.put(key, value == null ? "" : String.valueOf(value));
        }
    }

    public static void fillBaseParams(Map params) {
        SdkContext ctx = SdkContext.getInstance();
        put(params, "ysdkVersion", ctx.getSdkVersion());
        put(params, "pluginVersion", PluginManager.getInstance().getLoadedPluginVersion());
        put(params, "qqAppId", ctx.getQqAppId());
        put(params, "wxAppId", ctx.getWxAppId());
        put(params, "offerId", ctx.getOfferId());
    }

    /**
     * Shares openid and platform with fillUserParams; whichever of the two runs first on the map
     * sets them.
     */
    public static void fillResultParams(int ret, String msg, int platform, String openId, Map params) {
        put(params, "ret", ret);
        put(params, "msg", msg);
        put(params, "platform", platform);
        put(params, "openid", openId);
    }

    public static void fillUserParams(Map params, String openId, int platform) {
        put(params, "openid", openId);
        put(params, "platform", platform);
    }

    public static void fillDeviceParams(Map params) {
        put(params, "model", DeviceIdUtil.getDeviceModel());
        put(params, "brand", DeviceIdUtil.getBrand());
        put(params, "osVersion", Build.VERSION.RELEASE);
        put(params, "sdkInt", Build.VERSION.SDK_INT);
    }

    public static void fillCommonParams(Map params) {
        put(params, "sessionId", AppLifecycleTracker.getSessionId());
        put(params, "lastSessionId", AppLifecycleTracker.getLastSessionId());
        put(params, "sessionStartTime", AppLifecycleTracker.getSessionStartTimeText());
        // The millisecond time of the last markLaunch, or of class load if none ran.
        put(params, "launchTime", launchTime);
    }

    public static void fillNetworkParams(Map params) {
        Context context = SdkContext.getInstance().getContext();
        // Without a context no network field is added at all, not even an empty one.
        if (context != null) {
            put(params, "network", PlatformUtil.getNetworkTypeName(context));
        }
    }

    public static void fillEventParams(Map params, String eventName, long startTime, int ret, String msg,
            int platform, Map eventParams) {
        put(params, "eventName", eventName);
        put(params, "startTime", startTime);
        // reportTime is the clock at the moment this method runs, while startTime is the caller's
        // value.
        put(params, "reportTime", System.currentTimeMillis());
    }

    public static void fillAppParams(Map params) {
        Context context = SdkContext.getInstance().getContext();
        // Both app fields are skipped together when no context is available.
        if (context != null) {
            put(params, "packageName", context.getPackageName());
            put(params, "appVersion", PackageUtil.getVersionName(context));
        }
    }

    public static void fillChannelParams(Map params) {
        put(params, "channelId", SdkContext.getInstance().getChannelId());
        put(params, "apkChannelId", SdkContext.getInstance().getApkChannelId());
    }

    /** The common fields of an error report: SDK, device, session and app. */
    public static void fillErrorParams(Map params) {
        // Leaves out the result, user, network, event, channel and cloud fields; those need their
        // own fill calls.
        fillBaseParams(params);
        fillDeviceParams(params);
        fillCommonParams(params);
        fillAppParams(params);
    }

    public static void fillCloudParams(Map params) {
        CloudConfig cloud = CloudConfig.getInstance();
        // Stored as "1" or "0"; the guid from getYybInfo is added only inside a cloud environment.
        put(params, "isCloudEnv", cloud.isCloudEnv() ? "1" : "0");
        if (cloud.isCloudEnv()) {
            put(params, "cloudYybGuid", cloud.getCgInfo().getYybInfo().getGuid());
        }
    }
}
