/*
 * Logs, under one tag, the SDK API calls the game makes, module start-up events and test-server
 * use, and collects problems found by the start-up self-check. Problems go into one shared list
 * guarded by its own lock: startCheck empties it, problem adds each one and logs it at once, and
 * finishCheck logs the count and repeats every entry. Only startCheck clears the list, so problems
 * reported after a finishCheck are counted again at the next finishCheck unless a new check starts
 * first.
 */
package com.tencent.ysdk.shell;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK "doctor": logs (tag YSDK_DOCTOR) which public APIs the game calls and what the start-up
 * self-check finds, so integration problems show in logcat. Problems found between startCheck and
 * finishCheck are listed again at the end.
 */
public class ApiCallReporter {
    private static final String TAG = "YSDK_DOCTOR";
    /**
     * Shared by all threads; every read and write below synchronizes on the list itself.
     */
    private static final List<String> problems = new ArrayList<>();

    public static void report(String api) {
        Logger2.info(TAG, "api called: " + api);
    }

    public static void report() {
        Logger2.info(TAG, "api called: login");
    }

    public static void reportSdkInit() {
        Logger2.info(TAG, "YSDK init called");
    }

    public static void reportStartup() {
        Logger2.info(TAG, "YSDK started");
    }

    public static void onSdkInit() {
        Logger2.info(TAG, "QQ module init");
    }

    public static void onLogin() {
        Logger2.info(TAG, "QQ login started");
    }

    public static void onDebugEnabled() {
        Logger2.warn(TAG, "web contents debugging is on (YSDK_ICON_WEBVIEW_DEBUG)");
    }

    public static void reportLoginNotify() {
        Logger2.info(TAG, "login notify sent to the game");
    }

    public static void reportRelationNotify() {
        Logger2.info(TAG, "relation notify sent to the game");
    }

    public static void reportWakeupNotify() {
        Logger2.info(TAG, "wakeup notify sent to the game");
    }

    public static void setServerDomain(String domain) {
        Logger2.warn(TAG, "test server in use: " + domain);
    }

    public static void onQqModuleSkipped() {
        problem("QQ_APP_ID in ysdkconf.ini is missing or invalid: QQ login is off");
    }

    public static void onWxModuleSkipped() {
        problem("WX_APP_ID in ysdkconf.ini is missing or invalid: WeChat login is off");
    }

    public static void onPayModuleSkipped() {
        problem("OFFER_ID in ysdkconf.ini is missing or invalid: pay is off");
    }

    public static void startCheck() {
        synchronized (problems) {
            // Clearing here keeps problems from an earlier check out of this check's summary.
            problems.clear();
        }
        Logger2.info(TAG, "self-check start");
    }

    public static void finishCheck() {
        synchronized (problems) {
            // Logging inside the lock keeps a concurrent problem call from changing the list
            // during iteration.
            Logger2.info(TAG, "self-check end, problems: " + problems.size());
            for (String p : problems) {
                Logger2.warn(TAG, p);
            }
        }
    }

    /** Records a problem found by a check and logs it at once. */
    public static void problem(String message) {
        synchronized (problems) {
            problems.add(message);
        }
        Logger2.warn(TAG, message);
    }
}
