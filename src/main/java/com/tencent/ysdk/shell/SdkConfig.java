/*
 * Holds process-wide static configuration strings, each empty until set, plus an initialized flag
 * that only markInitialized sets and nothing shown clears.
 */
package com.tencent.ysdk.shell;

public class SdkConfig {
    private static String offerId = "";
    private static String midasKey = "";
    private static String appKey = "";
    private static String channel = "";
    private static String payKey = "";
    private static boolean initialized;

    public static String getMidasKey() {
        return midasKey;
    }

    public static String getOfferId() {
        return offerId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getPayKey() {
        return payKey;
    }

    public static void setMidasKey(String key) {
        // The key itself is never logged; only whether it is null, shown as "null" or "***".
        Logger2.debug("sandbox", "setMidasKey: " + (key == null ? "null" : "***"));
        midasKey = key;
    }

    public static void setOfferId(String id) {
        // Unlike the key, the offer id is written to the debug log in full.
        Logger2.debug("sandbox", "setOfferId: " + id);
        offerId = id;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }

    public static void setPayKey(String key) {
        payKey = key;
    }

    /**
     * Does nothing; the flag passed in is not stored.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
    }
}
