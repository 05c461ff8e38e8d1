/*
 * Tracks whether the app is in the foreground by counting started activities, and forwards
 * activity callbacks to SdkContext, the floating window and event reporting. registerLifecycle
 * must run with the Application to install the callbacks and record the main activity from
 * manifest metadata. The first created activity queues a cold-launch report. Later returns after
 * at least a minute in the background report a warm launch and roll the session id. All state is
 * static, so every instance shares it, and the static getters expose it to other code.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.AntiAddictionManager;
import com.tencent.ysdk.shell.AutoLoginScheduler;
import com.tencent.ysdk.shell.ConfigStore;
import com.tencent.ysdk.shell.EventReporter;
import com.tencent.ysdk.shell.GameDurationReporter;
import com.tencent.ysdk.shell.LaunchHelper;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.ReportQueue;
import com.tencent.ysdk.shell.ReportType;
import com.tencent.ysdk.shell.ResultCallback2;
import com.tencent.ysdk.shell.DeviceIdUtil;
import com.tencent.ysdk.shell.SdkDelegate;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowController;

import java.util.HashMap;
import java.util.UUID;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Count of activities started but not yet stopped; the app is in the foreground while it is
     * above zero.
     */
    private static int startedActivities = 0;
    private static boolean isForeground = false;

    /**
     * Previous session id, empty until the first warm launch moves sessionId here.
     */
    private static String lastSessionId = "";
    /**
     * Epoch milliseconds, set at class load and reset on each warm launch.
     */
    private static long sessionStartTime = System.currentTimeMillis();
    /**
     * False until the cold-launch report runs or the first foreground entry passes the gap check,
     * whichever comes first; after that, qualifying foreground entries count as warm launches.
     */
    private static boolean launchedBefore = false;
    /**
     * Zero until the first background entry, so the first foreground check always passes the
     * one-minute gap.
     */
    private static long lastBackgroundTime = 0;
    /**
     * 32 hex characters: a random UUID with its four hyphens removed.
     */
    private static String sessionId = UUID.randomUUID().toString().replace("-", "");
    private static boolean coldStartHandled = false;
    private static boolean lifecycleRegistered = false;

    /**
     * True unless the stored value is the String "1"; an empty string, any other text or a
     * non-String value all count as first active.
     */
    private static boolean isFirstActive() {
        Object storedFlag = ConfigStore.getValue("key_ysdk_first_active", "");
        boolean empty = false;
        if (storedFlag instanceof String) {
            String flag = (String) storedFlag;
            if (TextUtils.isEmpty(flag)) {
                empty = true;
            }
            return !empty ? !flag.equals("1") : true;
        }
        return true;
    }

    /**
     * Retries the first-active report once DeviceIdUtil.addOaidListener calls back, whatever the success flag
     * says. The flag only becomes "1" once a device id is present.
     */
    private static void registerFirstActiveCallback() {
        DeviceIdUtil.addOaidListener(new ResultCallback2() {
            @Override
            public void onResult(boolean success, String first, String second) {
                reportFirstActive();
            }
        });
    }

    /**
     * The event goes out on every call made before the flag is stored. When DeviceIdUtil.getOaid() is
     * empty it can go out again later, for example from the callback and from the cold launch.
     */
    public static void reportFirstActive() {
        if (isFirstActive()) {
            if (!TextUtils.isEmpty(DeviceIdUtil.getOaid())) {
                ConfigStore.putValue("key_ysdk_first_active", "1");
            }
            EventReporter.reportUserEventWithType("YSDK_APP_FIRST_ACTIVE", 0, "app active", new HashMap(), System.currentTimeMillis(), true, ReportType.Default, "");
        }
    }

    public static void registerLifecycle(Application application) {
        Logger2.a("YSDK_INIT", "YSDK register");
        // Repeat calls only log, since the static flag keeps the callbacks from being installed
        // twice.
        if (lifecycleRegistered) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        lifecycleRegistered = true;
        try {
            // Without PackageManager.GET_META_DATA metaData is null and the lookup throws, which the
            // catch handles.
            String mainActivity = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("MAIN_ACTIVITY");
            // Reached only when the metadata lookup succeeds, so a failure leaves SdkContext
            // without the application and main activity and registers no device-id callback.
            SdkContext.getInstance().setApplication(application);
            SdkContext.getInstance().setMainActivity(mainActivity);
            registerFirstActiveCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLastSessionId() {
        return lastSessionId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Start time in epoch milliseconds, as decimal text.
     */
    public static String getSessionStartTimeText() {
        return String.valueOf(sessionStartTime);
    }

    public static boolean isForeground() {
        return isForeground;
    }

    /**
     * Does nothing until SdkContext.getInstance().isInitialized() holds. A skipped call still leaves isForeground set by
     * the caller.
     */
    void onEnterForeground() {
        if (!SdkContext.getInstance().isInitialized()) {
            return;
        }
        AntiAddictionManager.getInstance().onAppForeground();
        long currentTimeMillis = System.currentTimeMillis();
        // a warm launch counts only after at least a minute in the background
        if (currentTimeMillis - lastBackgroundTime >= 60000) {
            HashMap launchParams = new HashMap();
            // The first qualifying entry follows the cold start, which the queued report already
            // counts, so it only sets the flag. Example: background at t=0, return at t=45000
            // gives no launch; return at t=90000 reports warm, moves sessionId into lastSessionId
            // and starts a new session at 90000.
            if (!launchedBefore) {
                launchedBefore = true;
            } else {
                launchParams.put("launchType", "warm");
                LaunchHelper.markLaunch();
                EventReporter.reportUserEventWithType("YSDK_System_Launch", 0, "app launch", launchParams, currentTimeMillis, true, ReportType.Media, "");
                lastSessionId = sessionId;
                sessionId = UUID.randomUUID().toString().replace("-", "");
                sessionStartTime = currentTimeMillis;
            }
        }
        // Started on every foreground entry once initialized; onEnterBackground removes the
        // "YSDKDuration" task.
        AutoLoginScheduler.getInstance().start(new GameDurationReporter());
        Logger2.b("YSDK_INIT", "应用回到前台");
    }

    void onEnterBackground() {
        if (!SdkContext.getInstance().isInitialized()) {
            return;
        }
        // Read by onEnterForeground to measure the one-minute gap.
        lastBackgroundTime = System.currentTimeMillis();
        AntiAddictionManager.getInstance().onAppBackground();
        AutoLoginScheduler.getInstance().removeTask("YSDKDuration");
        Logger2.b("YSDK_INIT", "应用进入后台");
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Only the first activity created after class load handles the cold start; later creations
        // are ignored.
        if (!coldStartHandled) {
            coldStartHandled = true;
            SdkContext.getInstance().onCreate(activity);
            SdkContext.getInstance().handleIntent(activity.getIntent());
            // The cold-launch report, first-active check and stat list are queued as a DelayReport
            // rather than sent here. When it runs, it also sets launchedBefore, so later
            // foreground entries count as warm.
            ReportQueue.getInstance().addReport(new DelayReport(new Runnable() {
                @Override
                public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    HashMap launchParams = new HashMap();
                    launchParams.put("launchType", "cold");
                    launchedBefore = true;
                    EventReporter.reportUserEventWithType("YSDK_System_Launch", 0, "app launch", launchParams, currentTimeMillis, true, ReportType.Media, "");
                    reportFirstActive();
                    YSDKInitProvider.reportStatList();
                }
            }));
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Destroy and pause reach SdkContext only for game activities.
        if (SdkContext.getInstance().isGameActivity(activity)) {
            SdkContext.getInstance().onDestroy(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (SdkContext.getInstance().isGameActivity(activity)) {
            SdkContext.getInstance().onPause(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Every resumed activity reaches SdkContext; only game activities, and only after init,
        // reach the floating window.
        SdkContext.getInstance().onResume(activity);
        if (SdkContext.getInstance().isInitialized() && SdkContext.getInstance().isGameActivity(activity)) {
            Logger2.a("FloatingWindowManager", "onActivityResumed " + activity.toString());
            FloatingWindowController.getInstance().onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Counted before the check, so the first start moves the count from 0 to 1.
        startedActivities++;
        SdkDelegate.onActivityIntent(activity.getIntent());
        if (startedActivities > 0) {
            // Only the transition from background calls onEnterForeground; further starts while in
            // the foreground just add to the count.
            if (!isForeground) {
                onEnterForeground();
            }
            isForeground = true;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivities--;
        // Only the last stop, bringing the count back to zero, moves the app to the background.
        if (startedActivities == 0) {
            isForeground = false;
            onEnterBackground();
        }
    }
}
