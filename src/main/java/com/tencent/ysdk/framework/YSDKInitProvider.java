/*
 * Runs SDK startup from a ContentProvider's onCreate, which Android calls as the app process
 * starts. onCreate records the start time and Application, installs a crash handler and checks
 * that two inner API classes resolve by reflection. It then loads the plugin through
 * PluginManager, loads the native library and invokes "init" with the loaded plugin info. Load
 * statistics are buffered in a static list through addStatList and are only sent when
 * reportStatList is called, which queues each entry as a delayed report. A startup exception, or a
 * crash within ten seconds of the start time, clears the saved preload-plugin preferences.
 */
package com.tencent.ysdk.framework;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.innerapi.DynamicInnerApi;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.stat.DelayReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YSDKInitProvider extends ContentProvider {
    public final static String TAG = "YSDK_INIT";
    public final static String DYNAMIC_TAG = "YSDK_PLUGIN";

    //默认加载的so库名
    private static final String YSDK_DEFAULT_SO = "YSDK";

    /**
     * Result of PluginManager.load in onCreate, exposed through isLoadPlugin; it stays false until
     * onCreate has run.
     */
    private static boolean mHasLoadPlugin;
    /**
     * Set first thing in onCreate; loadTime and the launch-crash window are both measured from it.
     */
    private static long mInitStartTime;
    //上报参数
    private static final String STAT_PARAM_EVENT_NAME = "eventName";
    private static final String STAT_PARAM_FLAG = "flag";
    private static final String STAT_PARAM_RET_DETAIL = "retDetail";
    private static final String STAT_PARAM_EVENT_PARAMS = "eventParams";

    private static final String PROGUARD_RULES_ERROR = "请检查混淆配文件是否配置了-keep class com.tencent.** {*;}"; //混淆配置

    /**
     * Launch-crash window in milliseconds: with init starting at time t, a crash at t+9500 clears
     * the preload list, while one at t+10001 does not.
     */
    private static final long MIN_CRASH_INTERVAL = 10000L;

    /**
     * Set in onCreate; before that it is null, so getApplicationContext and the crash path both
     * depend on onCreate having run.
     */
    private static Application mApplication;
    /**
     * Created lazily by the first addStatList call; reportStatList skips sending while it is still
     * null.
     */
    private static ArrayList<HashMap<String, Object>> mStatList;
    /**
     * Set only after load and init finish without throwing, so a second onCreate in the same
     * process skips them, while an earlier failure leaves it false.
     */
    private static boolean mHasInitYSDK;

    /**
     * Appends one event as a map under the four STAT_PARAM keys; flag is boxed as an Integer,
     * which reportStatList later unboxes. Nothing is sent here.
     */
    public static void addStatList(String eventName, int flag, String eventDesc, Map<String, String> eventParams) {
        if (YSDKInitProvider.mStatList == null) {
            YSDKInitProvider.mStatList = new ArrayList<>();
        }
        HashMap<String, Object> stat = new HashMap<>();
        stat.put(STAT_PARAM_EVENT_NAME, eventName);
        stat.put(STAT_PARAM_FLAG, flag);
        stat.put(STAT_PARAM_RET_DETAIL, eventDesc);
        stat.put(STAT_PARAM_EVENT_PARAMS, eventParams);
        YSDKInitProvider.mStatList.add(stat);
    }

    /**
     * If either class cannot be resolved, logs the keep-rule hint and shows it as a long toast;
     * startup continues either way. The toast uses mApplication, so this must run after onCreate
     * has set it.
     */
    private void checkProguardRules() {

        try {
            Reflect.on("com.tencent.ysdk.innerapi.DynamicInnerApi");
            Reflect.on("com.tencent.ysdk.shell.framework.YSDKInnerApi");
        } catch (Exception e) {
            Log.e(TAG, PROGUARD_RULES_ERROR);
            Toast.makeText(getApplicationContext(), PROGUARD_RULES_ERROR, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empties every entry in the "sp_preload_plugin" preferences; commit writes synchronously, so
     * the deletion is on disk before the crash handler passes the crash on.
     */
    public static void clearLoadedPlugin(Context context){
        Logger.d(TAG, "clearLoadedPlugin");
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().commit();
    }

    /**
     * Clears the preload entries only when the crash comes at most MIN_CRASH_INTERVAL after
     * mInitStartTime; later crashes leave them in place.
     */
    public static void dealWithLaunchCrash(){
        long crashTime = System.currentTimeMillis();
        if(crashTime - mInitStartTime <= MIN_CRASH_INTERVAL){
            clearLoadedPlugin(mApplication);
        }
    }

    public static Context getApplicationContext() {
        return mApplication;
    }

    public static boolean isLoadPlugin() {
        return mHasLoadPlugin;
    }

    /**
     * Installs a default uncaught-exception handler that then passes the crash on to the one
     * installed before it.
     */
    private void registerCrashHandler(){
        // The earlier handler is captured before replacement so the chain is kept: this handler
        // runs first, then delegates.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                // Clearing happens before control passes to the previous handler.
                dealWithLaunchCrash();
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Buffers a success event with loadResult and errorCode 0, isPreload false and the loaded
     * plugin version; the values are turned into strings for the event map.
     */
    private void reportLoadSuccess(long loadTime){
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("loadResult", String.valueOf(0));
        eventParams.put("loadTime", String.valueOf(loadTime));
        eventParams.put("isPreload", String.valueOf(false));
        eventParams.put("errorCode", String.valueOf(0));
        eventParams.put("plugin_ver", String.valueOf(PluginManager.getInstance().getLoadedPluginVersion()));
        YSDKInitProvider.addStatList("YSDK_PLUGIN_LOAD", 0, "loadSuccess", eventParams);
    }

    /**
     * Wraps the send in a Runnable inside a DelayReport; the actual report call happens only when
     * the delay report API runs it.
     */
    private static void reportPluginLoadEventDelay(final String eventName, final int flag,
            final String eventDesc, final Map<String, String> eventParams) {
        DynamicInnerApi.getDelayReportApiInstance().addDelayReport(
                new DelayReport(
                        new Runnable() {
                            @Override
                            public void run() {
                                DynamicInnerApi
                                        .reportApiEventWithDeviceInfo(eventName, flag, eventDesc,
                                                eventParams);
                            }
                        }
                ));
    }

    public static void reportStatList(){
        // 在新线程中把缓存的统计逐条加入延迟上报
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (YSDKInitProvider.mStatList == null) {
                            return;
                        }
                        // The casts rely on the value types addStatList stored, so flag must be an
                        // Integer and eventParams a HashMap.
                        for (HashMap stat : YSDKInitProvider.mStatList) {
                            reportPluginLoadEventDelay((String) stat.get(STAT_PARAM_EVENT_NAME), (int) stat.get(STAT_PARAM_FLAG),
                                    (String) stat.get(STAT_PARAM_RET_DETAIL), (HashMap) stat.get(STAT_PARAM_EVENT_PARAMS));
                        }
                    }
                }
        ).start();
    }

    @Override
    public boolean onCreate() {
        try {
            Logger.d(TAG, "YSDK init provider");

            // Taken before anything else so loadTime and the crash window include all of the
            // startup work below.
            mInitStartTime = System.currentTimeMillis();
            // Set before registerCrashHandler and checkProguardRules because both read
            // mApplication.
            mApplication = (Application) getContext();
            // 注册崩溃监听
            registerCrashHandler();

            checkProguardRules();
            if (!mHasInitYSDK) {
                mHasLoadPlugin = PluginManager.getInstance().load(getContext());
                // Covers only PluginManager.load; for example, a load that returns 350 ms after
                // the start time reports loadTime "350".
                long loadTime = System.currentTimeMillis() - mInitStartTime;
                Logger.d(DYNAMIC_TAG, "load result: " + mHasLoadPlugin);
                Logger.d(DYNAMIC_TAG, "load time: " + loadTime);
                // Passed to init whatever the load result was.
                LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance()
                        .getLoadedPluginInfo();
                YSDKDynamicUtil.loadSo(YSDK_DEFAULT_SO);
                YSDKDynamicUtil.invoke("init", mApplication, loadedPluginInfo);
                Logger.d(TAG,
                        "onCreate: YSDK_INIT: " + (System.currentTimeMillis() - mInitStartTime));
                mHasInitYSDK = true;
                // Only a successful load is buffered for reporting here.
                if (mHasLoadPlugin) {
                    reportLoadSuccess(loadTime);
                }
            }
        } catch (Exception e){
            clearLoadedPlugin(mApplication);
            Logger.e(TAG, "YSDK init provider e " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * The Bundle and CancellationSignal overloads fall through the base ContentProvider to the
     * five-argument query, which returns null, so every query yields null.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs,
            @Nullable CancellationSignal cancellationSignal) {
        return super.query(uri, projection, queryArgs, cancellationSignal);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder,
            @Nullable CancellationSignal cancellationSignal) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /**
     * Besides onCreate the provider exposes no data: getType and insert return null, delete and
     * update report 0 rows.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }
}
