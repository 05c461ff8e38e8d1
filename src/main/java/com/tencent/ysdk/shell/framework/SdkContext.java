/*
 * Holds the SDK's process-wide state in a lazily created singleton and runs the shell's startup
 * sequence. The host first binds the Application and plugin info through init(Application,
 * LoadedPluginInfo), then calls onCreate with an activity. onCreate reads the app ids from
 * SwitchConfig once and sets up debug mode. The host then calls init(boolean), which needs a
 * current activity and runs initSdk and initInner to load channel info, modules, cloud settings,
 * reporting and the browser core. The initialized flag gates intent handling and the pause, resume
 * and destroy hooks, and decides when sensitive-permission changes reach DeviceIdUtil. Most other
 * methods are getters or aliases over these fields, ChannelInfoManager and CloudConfig.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.codec.CodecUtils;
import com.tencent.ysdk.framework.YSDKFrameworkInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.AdManager;
import com.tencent.ysdk.shell.ApiCallReporter;
import com.tencent.ysdk.shell.AutoLoginScheduler;
import com.tencent.ysdk.shell.CloudConfig;
import com.tencent.ysdk.shell.CloudSettingManager;
import com.tencent.ysdk.shell.ConfigStore;
import com.tencent.ysdk.shell.DeviceIdUtil;
import com.tencent.ysdk.shell.DeviceReporter;
import com.tencent.ysdk.shell.EventReporter;
import com.tencent.ysdk.shell.GameDurationReporter;
import com.tencent.ysdk.shell.IconApiImpl;
import com.tencent.ysdk.shell.JiWanSanboxModule;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.LoginNotifyListener;
import com.tencent.ysdk.shell.LoginUiImpl;
import com.tencent.ysdk.shell.Logger2;
import com.tencent.ysdk.shell.ModuleManager;
import com.tencent.ysdk.shell.PackageUtil;
import com.tencent.ysdk.shell.ReportQueue;
import com.tencent.ysdk.shell.ScreenOrientation;
import com.tencent.ysdk.shell.SdkConfig;
import com.tencent.ysdk.shell.ShareManager;
import com.tencent.ysdk.shell.SwitchConfig;
import com.tencent.ysdk.shell.TaskExecutor;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Only instance is volatile and only initSdk is synchronized. The other fields are plain, so a
 * write made on one thread is not guaranteed to be visible on another without some outside
 * ordering between the calls.
 */
public class SdkContext {
    /**
     * Volatile so that the unlocked read in getInstance sees either null or a fully constructed
     * object, which double-checked locking needs.
     */
    private static volatile SdkContext instance;
    /**
     * Taken from YSDKFrameworkInfo when the class loads; in this class it is only logged, by
     * onCreate.
     */
    public static final int hostVersion = YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION;
    /**
     * Set by onCreate and onResume and never cleared here. init(boolean) refuses to run while it
     * is null.
     */
    private Activity currentActivity;
    /**
     * Cache filled lazily by getServerDomain and read again on later calls.
     */
    private String serverDomain;
    /**
     * Starts false and is turned on only by initDebugMode, in a test environment whose YSDK_DEBUG
     * switch is true. It gates every logDebug line.
     */
    private boolean debugLogEnabled;
    private boolean sensitivePermissionEnabled;
    /**
     * Defaults to true and is replaced by the argument to init(boolean) once that call gets past
     * its activity check.
     */
    private boolean autoLoginEnabled;
    private String gameActivityName;
    private String mainActivityName;
    private String wxAppId;
    private String offerId;
    private Application application;
    private boolean testMode;
    /**
     * Stays -1 until init(boolean) finishes, then becomes 1 or 0 from the anti-addiction switch.
     */
    private int antiAddictionState;
    /**
     * When it carries a plugin context, getPluginContext returns that context instead of the
     * application.
     */
    private LoadedPluginInfo pluginInfo;
    private String qqAppId;
    /**
     * Assigned true only inside initInner, after the module, cloud and reporting setup has run
     * without throwing.
     */
    private boolean initialized;
    /**
     * When non-empty it takes precedence over the application's package name in getAppPackageName.
     */
    private String appPackageOverride;
    /**
     * Static start stamp taken at the top of initInner. init_time_7 and the YSDK_System_Init event
     * are measured from it.
     */
    private static long initStartTime;
    /**
     * Makes the configuration block in onCreate run once per instance, however many activities are
     * created.
     */
    private boolean created;
    /**
     * Makes DeviceIdUtil.initDeviceInfo run on the first successful login only, even if several
     * listeners are registered.
     */
    private boolean loginNotified;
    private String couponViewActivityClassName;

    private SdkContext() {
        this.debugLogEnabled = false;
        this.currentActivity = null;
        this.application = null;
        this.qqAppId = "";
        this.wxAppId = "";
        this.offerId = "";
        this.antiAddictionState = -1;
        this.sensitivePermissionEnabled = true;
        this.autoLoginEnabled = true;
        this.pluginInfo = null;
        this.loginNotified = false;
        this.initialized = false;
        this.testMode = false;
    }

    /**
     * Fast path returns without locking. Otherwise the class lock is taken and the field
     * re-checked, so concurrent first calls still create exactly one instance.
     */
    public static SdkContext getInstance() {
        if (SdkContext.instance != null) {
            return SdkContext.instance;
        }
        synchronized (SdkContext.class) {
            if (SdkContext.instance == null) {
                SdkContext.instance = new SdkContext();
            }
        }
        return SdkContext.instance;
    }

    /**
     * Reads values straight from the ysdkconf.ini asset. The "1" default comes back only when no
     * application is bound, because readConfigValue returns "" for a missing key or a read error.
     */
    private void initLog(final Context context) {
        final String loglevel = this.readConfigValue("ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(1));
        final String qqAppId = this.readConfigValue("ysdkconf.ini", "QQ_APP_ID", "");
        Logger2.initLogger(context, qqAppId, loglevel);
    }

    public void handleIntent(final Intent intent) {
        // Before init nothing is routed, so an intent delivered that early is dropped.
        if (!this.initialized) {
            return;
        }
        Logger2.log("YSDK_DOCTOR", "handleIntent");
        // The share callback is checked first. An intent it recognises is not passed on to
        // LoginManager, so one intent is never handled twice.
        if (!ShareManager.getInstance().checkWXCallBack(intent)) {
            Logger2.log("YSDK_LOGIN_CORE", "handleIntent " + (intent == null));
            LoginManager.getInstance().handleIntent(intent);
        } else {
            Logger2.log("YSDK_LOGIN_CORE", "handleIntent wx share");
        }
    }

    private void reportDeviceInfo(final Context context) {
        // Every failure, including one inside DeviceReporter, is swallowed so that device
        // reporting can never abort the rest of initInner.
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("model", DeviceIdUtil.getDeviceModel());
            jsonObject.put("brand", DeviceIdUtil.getBrand());
            DeviceReporter.report(context, 10000L, jsonObject);
        } catch (Throwable t) {
        }
    }

    /**
     * Runs the init steps in a fixed order and stores each step's elapsed milliseconds in extras
     * as init_time_1 to init_time_7. Those values go out later with the YSDK_System_Init event.
     * For example, if initLog takes 12 ms, init_time_1 becomes "12".
     */
    private void initInner(final Activity activity) {
        Logger2.log("YSDK_DOCTOR", "initInner");
        final Map<String, String> extras = new HashMap<String, String>();
        // The chained assignment gives the static start stamp and the local before the same value,
        // so init_time_1 and init_time_7 start from one instant.
        final long before = SdkContext.initStartTime = System.currentTimeMillis();
        this.initLog(this.application);
        final long curr = System.currentTimeMillis();
        final long used = curr - before;
        extras.put("init_time_1", String.valueOf(used));
        this.logDebug("STAT_INIT_TIME_HOT: " + String.valueOf(used));
        final long currTime = System.currentTimeMillis();
        final long initServerGameConfigUsed = currTime - curr;
        extras.put("init_time_2", String.valueOf(initServerGameConfigUsed));
        this.logDebug("STAT_INIT_TIME_CONFIG: " + initServerGameConfigUsed);
        // Channel info is loaded here; getChannelId, getApkChannelId, getAppVersionCode and getGameOrientation all
        // read from it afterwards.
        ChannelInfoManager.getInstance().loadChannelInfo(activity);
        final long timeGetChannelInfo = System.currentTimeMillis();
        final long getChannelInfoUsed = timeGetChannelInfo - currTime;
        extras.put("init_time_3", String.valueOf(getChannelInfoUsed));
        this.logDebug("STAT_INIT_TIME_SERVER_GAME: " + getChannelInfoUsed);
        final long timePermission = System.currentTimeMillis();
        final long getChannelPermissionUsed = timePermission - timeGetChannelInfo;
        extras.put("init_time_4", String.valueOf(getChannelPermissionUsed));
        this.logDebug("STAT_INIT_TIME_PERMISSION: " + getChannelPermissionUsed);
        // Modules must be enabled and loaded before initModules checks their configuration in the
        // next step.
        ModuleManager.getInstance().enableAndLoadModules();
        final long timeModuleLoad = System.currentTimeMillis();
        this.logDebug("模块管理初始化: " + (timeModuleLoad - timePermission));
        ModuleManager.getInstance().initModules();
        final long timeModuleCheck = System.currentTimeMillis();
        final long initModulesUsed = timeModuleCheck - timeModuleLoad;
        extras.put("init_time_5", String.valueOf(initModulesUsed));
        this.logDebug("各模块配置检查: " + initModulesUsed);
        CloudSettingManager.getInstance().pullCloudSettings(0);
        // Listens for logins: the post-login settings pull and hot update (nothing created it).
        com.tencent.ysdk.shell.LoginStateManager.getInstance();
        this.reportDeviceInfo(activity);
        // Must be set before setSensitivePermissionEnabled below, because that method forwards to DeviceIdUtil
        // only once initialized is true. Any exception earlier in this method leaves it false, so
        // the lifecycle hooks stay inert and init can be called again.
        this.initialized = true;
        // A value stored by setSensitivePermissionEnabled before init takes effect here, and only when it is
        // true.
        if (this.sensitivePermissionEnabled) {
            this.setSensitivePermissionEnabled(true);
        }
        // Runs right after initialized becomes true, so anything that checks the flag already
        // treats the SDK as ready.
        ReportQueue.getInstance().executePending();
        final long afterCloudTime = System.currentTimeMillis();
        final long getCloudDataUsed = afterCloudTime - timeModuleCheck;
        extras.put("init_time_6", String.valueOf(getCloudDataUsed));
        this.logDebug("STAT_INIT_TIME_CLOUD: " + getCloudDataUsed);
        // Total time since initStartTime, so it covers every earlier step as well as the gaps
        // between them.
        extras.put("init_time_7", String.valueOf(System.currentTimeMillis() - SdkContext.initStartTime));
        // Runs on the pool thread, so getLastLoginRet gives whatever login result exists when the
        // task runs. extras is not changed after this hand-off.
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                final UserLoginRet loginRet = LoginManager.getInstance().getLastLoginRet();
                EventReporter.reportEvent("YSDK_System_Init", 0, loginRet.msg, loginRet.platform, loginRet.open_id, extras, SdkContext.initStartTime, true);
                AppLifecycleTracker.reportFirstActive();
            }
        });
        final long timeUploadOver = System.currentTimeMillis();
        this.logDebug("data upload: " + (timeUploadOver - afterCloudTime));
        final long timeGetAid = System.currentTimeMillis();
        final long aidUsed = timeGetAid - timeUploadOver;
        this.logDebug("getOAID: " + aidUsed);
        // AdManager starts after the init event has been queued, and its time is logged but not
        // put into extras.
        AdManager.getInstance().init();
        this.logDebug("ADManager: " + (System.currentTimeMillis() - timeGetAid));
        this.reportHotfixEvent();
        // The browser core setup runs off the calling thread. Any Exception is caught and logged,
        // so a failure there leaves the SDK initialized.
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    QbSdk.setCoreMinVersion(45912);
                    final Bundle extraData = new Bundle();
                    extraData.putString("model", DeviceIdUtil.getDeviceModel());
                    QbSdk.setUserID(SdkContext.this.getCurrentApplication(), extraData);
                    final HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("use_private_classloader", true);
                    QbSdk.initTbsSettings(map);
                    // getActivity is read when the task runs, so it gives whichever activity is
                    // current at that moment rather than the one passed to initInner.
                    QbSdk.initX5Environment(SdkContext.getInstance().getActivity(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onCoreInitFinished() {
                        }

                        @Override
                        public void onViewInitFinished(boolean isX5Core) {
                            Logger2.log("YSDK_DOCTOR", "TBS X% init end");
                            // Background preloading starts only once the view init callback fires,
                            // whichever core was chosen.
                            BrowserManager.preloadInBackground();
                        }
                    });
                    Logger2.log("YSDK_DOCTOR", "TBS X5 init");
                } catch (Exception e) {
                    Logger2.logDefault("TBS init err");
                }
            }
        });
    }

    /**
     * Synchronized so that two init calls racing on different threads cannot run initInner at the
     * same time. A Throwable is logged and not rethrown, so init(boolean) carries on with its
     * later steps even after a failed start.
     */
    private synchronized void initSdk(final Activity mainActivity) {
        Logger2.log("YSDK_DOCTOR", "initSDK");
        try {
            this.initInner(mainActivity);
        } catch (Throwable t) {
            Logger2.logWarn("YSDK_LOGIN", "YSDK初始化失败!!\n " + Log.getStackTraceString(t));
        }
    }

    /**
     * The thread id is interpreted by TaskExecutor, which owns the loopers.
     */
    public Looper getLooper(final int threadId) {
        return TaskExecutor.getInstance().getLooper(threadId);
    }

    /**
     * Only logs; the result is not forwarded to any module.
     */
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        Logger2.log("YSDK_DOCTOR", "onActivityResult");
    }

    /**
     * Records the activity on every call. The one-time block reads this.application, so initPlugin
     * or setApplication must run first or getApplicationInfo fails.
     */
    public void onCreate(final Activity activity) {
        Logger2.log("YSDK_DOCTOR", "onCreate start");
        this.currentActivity = activity;
        Logger2.log("YSDK", activity.toString());
        if (!this.created) {
            SwitchConfig.load();
            final int flags = this.application.getApplicationInfo().flags;
            this.qqAppId = SwitchConfig.getString("QQ_APP_ID", "");
            this.wxAppId = SwitchConfig.getString("WX_APP_ID", "");
            this.offerId = SwitchConfig.getString("OFFER_ID", "");
            this.gameActivityName = SwitchConfig.getString("YSDK_ICON_GAME_ACTIVITY", "");
            // Runs after the ids are read, and it can flush SwitchConfig before reading
            // YSDK_DEBUG.
            this.initDebugMode();
            Logger2.log("YSDK", "YSDK Version:" + this.getSdkVersion());
            Logger2.log("YSDK", "YSDK Host Version:" + SdkContext.hostVersion);
            Logger2.log("YSDK", "YSDK TAG:" + this.getSdkTag());
            Logger2.log("YSDK", "YSDK SO:" + CodecUtils.getSoVersion());
            // Set only after the whole block succeeds, so an exception above makes the next
            // onCreate try again.
            this.created = true;
        }
    }

    /**
     * Like onPause and onResume, does nothing until initialized is true.
     */
    public void onDestroy(final Activity activity) {
        if (!this.initialized) {
            return;
        }
        Logger2.log("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());
        IconApiImpl.getInstance().onActivityDestroy(activity);
    }

    public void onPause(final Activity activity) {
        if (!this.initialized) {
            return;
        }
        Logger2.log("YSDK_DOCTOR", "onPause:" + activity.toString());
        LoginManager.getInstance().onActivityPaused(activity);
        IconApiImpl.getInstance().onActivityStop(activity);
        BrowserManager.pauseAll();
    }

    public void onResume(final Activity activity) {
        // Updated before the initialized check, so a later init(boolean) uses the activity that
        // was resumed most recently.
        this.currentActivity = activity;
        if (!this.initialized) {
            return;
        }
        Logger2.log("YSDK_DOCTOR", "onResume:" + activity.toString());
        LoginManager.getInstance().onActivityResumed(activity);
        IconApiImpl.getInstance().onActivityStart(activity);
        BrowserManager.resumeAll();
    }

    /**
     * Logs only when debug logging is on, so the timing lines in initInner and init cost little in
     * normal builds.
     */
    private void logDebug(final String msg) {
        if (this.isDebugLogEnabled()) {
            Logger2.log("YSDK_INIT", msg);
        }
    }

    /**
     * A second call after success only warns. If initInner threw, initialized is still false and a
     * later call runs the whole sequence again, registering one more LoginStateListener each time.
     */
    public void init(final boolean autoLogin) {
        if (this.initialized) {
            Logger2.logWarn("YSDK_INIT", "ysdk had init");
            return;
        }
        // These two run even when the activity check below returns early.
        JiWanSanboxModule.getInstance().init();
        DeviceIdUtil.getDeviceModel();
        if (this.currentActivity == null) {
            Logger2.logWarn("YSDK_DOCTOR", "YSDK init : activity is null");
            return;
        }
        // Stored before initSdk, since later steps read it through isAutoLoginEnabled.
        this.autoLoginEnabled = autoLogin;
        YSDKLoginManager.getInstance().configLoginUi(new LoginUiImpl());
        this.initSdk(this.currentActivity);
        final long before = System.currentTimeMillis();
        // Runs even if initSdk failed, because initSdk swallows its errors.
        AutoLoginScheduler.getInstance().start(new GameDurationReporter());
        if (this.isDebugLogEnabled()) {
            ApiCallReporter.reportSdkInit();
        }
        ApiCallReporter.reportStartup();
        this.logDebug("UserTips : " + (System.currentTimeMillis() - before));
        // Set after initSdk, so getAntiHopeSwitch gives "-1" during initInner and "1" or "0"
        // afterwards.
        this.antiAddictionState = (SwitchConfig.getBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0);
        Log.d("YSDK", "onCreate end");
        // Each listener added here shares loginNotified, so device info is still initialized only
        // once.
        LoginManager.addNotifyListener(new LoginStateListener());
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    public int getAntiAddictionState() {
        return this.antiAddictionState;
    }

    /**
     * Falls back to the bound application's package name; with no application bound this call
     * throws.
     */
    public String getAppPackageName() {
        if (!TextUtils.isEmpty(this.appPackageOverride)) {
            return this.appPackageOverride;
        }
        return this.getInstance().getCurrentApplication().getPackageName();
    }

    public Application getApplication() {
        return this.application;
    }

    public Application getCurrentApplication() {
        return this.application;
    }

    public String getChannelId() {
        return ChannelInfoManager.getInstance().getChannelId();
    }

    /**
     * Maps WX, QQ and MyApp to their client packages and asks PackageUtil for the installed
     * version. It returns "" for any other platform or when no application is bound.
     */
    public String getPlatformAppVersionName(final ePlatform platform) {
        final Application context = this.getCurrentApplication();
        if (context == null) {
            return "";
        }
        String packageName = "";
        if (platform == ePlatform.WX) {
            packageName = "com.tencent.mm";
        } else if (platform == ePlatform.QQ) {
            packageName = "com.tencent.mobileqq";
        } else {
            if (platform != ePlatform.MyApp) {
                return "";
            }
            packageName = "com.tencent.android.qqdownloader";
        }
        return PackageUtil.getVersionName(context, packageName);
    }

    public ScreenOrientation getGameOrientation() {
        return ChannelInfoManager.getInstance().getOrientation();
    }

    public int getAppVersionCode() {
        return ChannelInfoManager.getInstance().getVersionCode();
    }

    public String getAppVersionName() {
        return ChannelInfoManager.getInstance().getVersionName();
    }

    public String getOfferId() {
        return this.offerId;
    }

    /**
     * Prefers the loaded plugin's own context, which is the one resources should come from, and
     * falls back to the application.
     */
    public Context getPluginContext() {
        if (this.pluginInfo != null && this.pluginInfo.mPluginContext != null) {
            return this.pluginInfo.mPluginContext;
        }
        return this.getCurrentApplication();
    }

    public String getQqAppId() {
        return this.qqAppId;
    }

    public String getApkChannelId() {
        return ChannelInfoManager.getInstance().getApkChannelId();
    }

    public String getSdkTag() {
        return "Tag_YSDK_1.3.0.11_100";
    }

    public String getSdkVersion() {
        return "2.2.0";
    }

    public String getWxAppId() {
        return this.wxAppId;
    }

    public boolean isAutoLoginEnabled() {
        return this.autoLoginEnabled;
    }

    public boolean isDebugLogEnabled() {
        return this.debugLogEnabled;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * The domain is resolved before the test check. Test mode requires a domain containing "test";
     * any other domain returns early and leaves testMode and debug logging false. Debug logging,
     * once on, is never turned back off here.
     */
    private void initDebugMode() {
        final String serverDomain = this.getServerDomain();
        if (!this.isTestEnvironment()) {
            return;
        }
        SwitchConfig.flush();
        this.testMode = true;
        ApiCallReporter.setServerDomain(serverDomain);
        if (!this.debugLogEnabled) {
            this.debugLogEnabled = SwitchConfig.getBoolean("YSDK_DEBUG", false);
        }
    }

    // Reports the version of the currently loaded hotfix plugin.
    private void reportHotfixEvent() {
        // The loaded version is stringified as-is, and plugin_ext is always the constant "ext".
        final String pluginVersion = String.valueOf(PluginManager.getInstance().getLoadedPluginVersion());
        Logger2.log("YSDK_PLUGIN", "reportHotfixEvent ver = " + pluginVersion + " , ext = ext");
        final Map<String, String> map = new HashMap<String, String>();
        map.put("plugin_version", pluginVersion);
        map.put("plugin_ext", "ext");
        EventReporter.reportSimpleEvent("YSDK_Plugin_Report", 0, "report hotfix msg", map);
    }

    /**
     * Must run before onCreate, which reads the application. It registers the lifecycle tracker
     * again on every call.
     */
    public void initPlugin(final Application application, final LoadedPluginInfo pluginInfo) {
        this.application = application;
        AppLifecycleTracker.registerLifecycle(application);
        this.pluginInfo = pluginInfo;
        Logger2.logWarn("YSDK_PLUGIN", "init信息: com.tencent.ysdk.shell");
    }

    /**
     * Same package mapping as getPlatformAppVersionName; false when no application is set or for any
     * other platform.
     */
    public boolean isPlatformAppInstalled(final ePlatform platform) {
        final Application context = this.getCurrentApplication();
        if (context == null) {
            return false;
        }
        String packageName = "";
        if (platform == ePlatform.WX) {
            packageName = "com.tencent.mm";
        } else if (platform == ePlatform.QQ) {
            packageName = "com.tencent.mobileqq";
        } else {
            if (platform != ePlatform.MyApp) {
                return false;
            }
            packageName = "com.tencent.android.qqdownloader";
        }
        return PackageUtil.isPackageInstalled(context, packageName);
    }

    /**
     * Before init the value is only stored; initInner later re-applies it when it is true.
     */
    public void setSensitivePermissionEnabled(final boolean enabled) {
        this.sensitivePermissionEnabled = enabled;
        if (this.initialized) {
            DeviceIdUtil.setOaidCollectionEnabled(enabled);
        }
    }

    /**
     * Uses the broader isGameActivity test, so with no activity names configured any current
     * activity counts.
     */
    public boolean isMainActivityShown() {
        if (this.currentActivity == null) {
            return false;
        }
        return this.isGameActivity(this.currentActivity);
    }

    /**
     * Exact match on the fully qualified class name; an unset name never matches.
     */
    public boolean isMainActivity(final Activity activity) {
        return activity != null && !TextUtils.isEmpty(this.mainActivityName) && activity.getClass().getName().equals(this.mainActivityName);
    }

    /**
     * When neither name is configured, every activity counts as a game activity, null included.
     * Otherwise the activity's class must equal the game activity name or the main activity name.
     */
    public boolean isGameActivity(final Activity activity) {
        if (TextUtils.isEmpty(this.gameActivityName) && TextUtils.isEmpty(this.mainActivityName)) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        if (activity.getClass().getName().equals(this.gameActivityName)) {
            return true;
        }
        return this.isMainActivity(activity);
    }

    public boolean isDefaultRegChannel(final String channel) {
        return ChannelInfoManager.getInstance().isDefaultRegChannel(channel);
    }

    /**
     * The full path is only logged. System.loadLibrary resolves the bare name itself from the
     * app's library directories.
     */
    public void loadNativeLibrary(final String libName) {
        final String soPath = this.getCurrentApplication().getApplicationInfo().nativeLibraryDir + File.separator + libName;
        Logger2.log("YSDK", "soPath = " + soPath);
        System.loadLibrary(libName);
    }

    public void pullCloudSettings() {
        CloudSettingManager.getInstance().pullCloudSettings(0);
    }

    public void setApplication(final Application application) {
        this.application = application;
    }

    /**
     * Logs the previous name before replacing it. An empty name is warned about but still stored,
     * which makes isMainActivity false for every activity.
     */
    public void setMainActivity(final String mainActivityName) {
        Logger2.log("YSDK", "mainActivity " + this.mainActivityName);
        if (TextUtils.isEmpty(mainActivityName)) {
            Logger2.logWarn("YSDK", "setMainActivity null");
        }
        this.mainActivityName = mainActivityName;
    }

    /**
     * Any non-empty domain containing "test" counts, so the decision rests entirely on
     * getServerDomain.
     */
    public boolean isTestEnvironment() {
        final String serverDomain = this.getServerDomain();
        return !TextUtils.isEmpty(serverDomain) && serverDomain.contains("test");
    }

    /**
     * Returns the cache when it is non-empty. Otherwise it takes the debug domain from
     * ConfigStore, keeps it only if it equals one of the two known domains, and else falls back to
     * YSDK_URL. An empty result is not cached, so the lookup runs again on the next call.
     */
    public String getServerDomain() {
        if (!TextUtils.isEmpty(this.serverDomain)) {
            return this.serverDomain;
        }
        final Object domain = ConfigStore.getValue("key_debug_http_domain", "");
        if (domain instanceof String) {
            this.serverDomain = (String) domain;
        }
        if (!this.serverDomain.equals("https://ysdk.qq.com") && !this.serverDomain.equals("https://ysdktest.qq.com")) {
            this.serverDomain = SwitchConfig.getString("YSDK_URL", "");
        }
        return this.serverDomain;
    }

    /**
     * Returns defValue only when no application is bound. A missing or empty key and any
     * IOException both give "", and a found value is trimmed. The asset stream is closed in
     * finally whichever way the method exits.
     */
    private String readConfigValue(final String fileName, final String key, final String defValue) {
        if (this.getCurrentApplication() == null) {
            Logger2.logWarn("YSDK", "readConfigFromFile context is null");
            return defValue;
        }
        InputStream in = null;
        try {
            in = this.getCurrentApplication().getResources().getAssets().open(fileName);
            final Properties props = new Properties();
            props.load(in);
            String ret = props.getProperty(key, "");
            if (ret != null && ret.length() != 0) {
                ret = ret.trim();
                return ret;
            }
            Logger2.log("YSDK", "no key: " + key);
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /** Binds the host application and the loaded plugin; the provider reaches it through YSDKInnerApi. */
    public void init(final Application application, final LoadedPluginInfo pluginInfo) {
        this.initPlugin(application, pluginInfo);
    }

    /**
     * Short alias for getInstance; both return the same singleton.
     */
    public static SdkContext m() {
        return getInstance();
    }

    public boolean isAutoLoginAllowed() {
        return this.autoLoginEnabled;
    }

    public boolean isSdkReady() {
        return this.initialized;
    }

    public void setSensitivePermissionSwitch(final boolean enabled) {
        this.setSensitivePermissionEnabled(enabled);
    }

    public void sendConfigRequest() {
        this.pullCloudSettings();
    }

    public Context getContext() {
        return this.application;
    }

    public Context getAppContext() {
        return this.application;
    }

    public Context getApplicationContext() {
        return this.application;
    }

    public Context getResourceContext() {
        return this.getPluginContext();
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /** The current activity when it is the configured main activity, else null. */
    public Activity getMainActivity() {
        // Null whenever the current activity is missing or is not the configured main activity.
        return this.isMainActivity(this.currentActivity) ? this.currentActivity : null;
    }

    public String getMainActivityName() {
        return this.mainActivityName;
    }

    /**
     * getAppId, getQQAppId and getOpenAppId all return the QQ_APP_ID value read in onCreate.
     */
    public String getAppId() {
        return this.qqAppId;
    }

    public String getQQAppId() {
        return this.qqAppId;
    }

    public String getOpenAppId() {
        return this.qqAppId;
    }

    /**
     * Returns the OFFER_ID value read in onCreate; it is "" until onCreate has run.
     */
    public String getPayAppId() {
        return this.offerId;
    }

    public String getWxAppKey() {
        return SdkConfig.getAppKey();
    }

    public String getPackageName() {
        return this.getAppPackageName();
    }

    public String getChannel() {
        return this.getChannelId();
    }

    public String getMediaType() {
        return this.getChannelId();
    }

    public String getMediaChannel() {
        return this.getApkChannelId();
    }

    public String getSourceChannel() {
        // The cloud session's channel (was CGInfo.getSource(), the whole launch JSON with its
        // tokens, sent unencoded in every request's query).
        return CloudConfig.getInstance().getCloudChannelId();
    }

    /** "1" when the anti-addiction switch is on, "0" when off, "-1" before init. */
    public String getAntiHopeSwitch() {
        return String.valueOf(this.antiAddictionState);
    }

    public String getVersion() {
        return this.getSdkVersion();
    }

    public String getYsdkVersion() {
        return this.getSdkVersion();
    }

    public String getLogVersion() {
        return this.getSdkVersion();
    }

    /** The server domain in use, shown by the debug panel. */
    public String getSdkInfo() {
        return this.getServerDomain();
    }

    public ScreenOrientation getOrientation() {
        return this.getGameOrientation();
    }

    public ScreenOrientation getScreenOrientation() {
        return this.getGameOrientation();
    }

    public String getPlatformAppVersion(final ePlatform platform) {
        return this.getPlatformAppVersionName(platform);
    }

    public String getPlatformVersion(final ePlatform platform) {
        return this.getPlatformAppVersionName(platform);
    }

    public String getPlatformClient(final ePlatform platform) {
        return this.getPlatformAppVersionName(platform);
    }

    public boolean isPlatformInstalled(final ePlatform platform) {
        return this.isPlatformAppInstalled(platform);
    }

    public boolean isTestEnv() {
        return this.isTestEnvironment();
    }

    public boolean isDebug() {
        return this.isDebugLogEnabled();
    }

    public boolean isDetailLogEnabled() {
        return this.isDebugLogEnabled();
    }

    public boolean isDebugMode() {
        return this.isTestMode();
    }

    public boolean isDebugVersion() {
        return this.isTestMode();
    }

    /**
     * Reported by AppLifecycleTracker, which initPlugin registers on the application.
     */
    public boolean isForeground() {
        return AppLifecycleTracker.isForeground();
    }

    /** Login report type "7" rather than "8": the login runs inside a cloud game. */
    public boolean isCloudRecordMode() {
        return CloudConfig.getInstance().isCloudEnv();
    }

    public boolean isCloudGame() {
        return this.isCloudRecordMode();
    }

    /** True for an empty or default ("00000000") registration channel. */
    public boolean isIgnoredChannel(final String channel) {
        return this.isDefaultRegChannel(channel);
    }

    public boolean isInvalidRegChannel(final String channel) {
        return this.isDefaultRegChannel(channel);
    }

    public void setCouponViewActivityClassName(final String className) {
        this.couponViewActivityClassName = className;
    }

    /**
     * Counts only a non-null result with ret 0 as a successful login. Device info is built from
     * the bound application, so that application must already be set when the first success
     * arrives.
     */
    private class LoginStateListener implements LoginNotifyListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret != null && ret.ret == 0 && !loginNotified) {
                DeviceIdUtil.initDeviceInfo(application);
                loginNotified = true;
            }
        }
    }
}
