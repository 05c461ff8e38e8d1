/*
 * Static entry points that the public SDK calls are routed through. Most methods log their name,
 * many also record the call with ApiCallReporter, and then delegate to a singleton such as
 * LoginManager, PayApi, AntiAddictionManager or SdkContext. No state is kept here. Many wrappers
 * catch every Exception and return a fallback of null, false or an empty string, so callers must
 * handle those values; the unguarded ones let failures propagate. logout and onActivityResult fan
 * one call out to several managers in a fixed order.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.stat.IDelayReportApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.ReportType;
import com.tencent.ysdk.shell.MsgBoxApiImpl;
import com.tencent.ysdk.shell.ApiCallReporter;
import com.tencent.ysdk.shell.EventReporter;
import com.tencent.ysdk.shell.PipeEventDispatcher;
import com.tencent.ysdk.shell.DelayReportManager;
import com.tencent.ysdk.shell.ShareManager;
import com.tencent.ysdk.shell.DebugToolManager;
import com.tencent.ysdk.shell.ImmersiveIconManager;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.BuglyManager;
import com.tencent.ysdk.shell.StorageUtils;
import com.tencent.ysdk.shell.CloudConfig;
import com.tencent.ysdk.shell.CloudSettingManager;
import com.tencent.ysdk.shell.PayApi;
import com.tencent.ysdk.shell.WxQrCodePresenter;
import com.tencent.ysdk.shell.LaunchGiftApiImpl;
import com.tencent.ysdk.shell.DeviceIdUtil;
import com.tencent.ysdk.shell.IconApiImpl;
import com.tencent.ysdk.shell.PluginDownloadManager;
import com.tencent.ysdk.shell.FloatIconWindowManager;
import com.tencent.ysdk.shell.ReportManager;
import com.tencent.ysdk.shell.AntiAddictionManager;

import java.util.HashMap;
import java.util.Map;

final class YSDKInnerApi {
    /**
     * All three buyGoods overloads report under the same name "buyGoods", so reports do not
     * separate the parameter-object, PayItem and token-URL paths.
     */
    public static void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener payListener) {
        Logger.d("YSDK", "buyGoods");
        ApiCallReporter.report("buyGoods");
        PayApi.getInstance().buyGoods(payBuyGoodsPara, payListener);
    }

    /**
     * Fills the caller's UserLoginRet and returns LoginManager's int result. The no-argument
     * overload instead returns LoginManager's own record object.
     */
    public static int getLoginRecord(UserLoginRet userLoginRet) {
        Logger.d("YSDK", "getLoginRecord");
        ApiCallReporter.report("getLoginRecord");
        return LoginManager.getInstance().getLoginRecord(userLoginRet);
    }

    /**
     * Same as init(false): automatic login is switched off and the error-level warning in
     * init(boolean) is logged.
     */
    public static void init() {
        Logger.d("YSDK", "init");
        init(false);
    }

    /**
     * Delegates with a null relation listener; the two-argument overload passes a listener
     * through.
     */
    public static void queryUserInfo(ePlatform platform) {
        Logger.d("YSDK", "queryUserInfo");
        ApiCallReporter.report("queryUserInfo");
        LoginManager.getInstance().queryUserInfo(platform, null);
    }

    /**
     * Every argument goes unchanged to buyGoodsWithItem; nothing is checked or defaulted here.
     */
    public static void buyGoods(String zoneId, PayItem payItem, String developerPayload, byte[] resData, boolean isCanChange, String midasExt, String remark, PayListener payListener) {
        Logger.d("YSDK", "buyGoods");
        ApiCallReporter.report("buyGoods");
        PayApi.getInstance().buyGoodsWithItem(zoneId, payItem, developerPayload, resData, isCanChange, midasExt, remark, payListener);
    }

    public static UserLoginRet getLoginRecord() {
        Logger.d("YSDK", "getLoginRecord");
        ApiCallReporter.report("getLoginRecord");
        return LoginManager.getInstance().getLoginRet();
    }

    /**
     * Plugin-style initialization with the host Application. It logs through android.util.Log
     * rather than Logger and does not report the call.
     */
    public static void init(Application application, LoadedPluginInfo loadedPluginInfo) {
        Log.d("YSDK", "init: ");
        SdkContext.getInstance().init(application, loadedPluginInfo);

    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener userRelationListener) {
        Logger.d("YSDK", "queryUserInfo");
        ApiCallReporter.report("queryUserInfo");
        LoginManager.getInstance().queryUserInfo(platform, userRelationListener);
    }

    /**
     * Token-URL purchase, forwarded to buyGoodsByTokenUrl with the same argument order.
     */
    public static void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String midasExt, PayListener payListener) {
        Logger.d("YSDK", "buyGoods");
        ApiCallReporter.report("buyGoods");
        PayApi.getInstance().buyGoodsByTokenUrl(zoneId, goodsTokenUrl, isCanChange, resData, midasExt, payListener);
    }

    public static void init(boolean autoLogin) {
        // An error-level log here tells the developer to call autoLogin() manually when auto login
        // is off. The flag reaches SdkContext in both cases.
        Logger.d("YSDK", "init autoLoginByYSDK " + autoLogin);
        if (!autoLogin) {
            Logger.e("YSDK", "调用了YSDKApi.init(false)将关闭ysdk的自动登录能力，开发者需要手动调用YSDKApi.autoLogin()进行自动登录，避免因为登录态过期导致支付失败等问题");
        }
        SdkContext.getInstance().init(autoLogin);
    }

    public static void autoLogin() {
        Log.d("YSDK", "autoLogin");
        ApiCallReporter.report("autoLogin");
        // Reported like the other login calls but logged through android.util.Log.
        LoginManager.getInstance().autoLogin();
    }

    public static String getChannelId() {
        Logger.d("YSDK", "getChannelId");
        // The channel id comes from SdkContext, not from ChannelInfoManager directly.
        return SdkContext.getInstance().getChannelId();
    }

    /**
     * Accessors of this shape return the manager singleton, or null if getting it throws, so
     * callers need a null check.
     */
    public static ICloudSettingApi getCloudSettingApiInstance() {
        Logger.d("YSDK", "getCloudSettingApiInstance");
        try {
            return CloudSettingManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static IDelayReportApi getDelayReportApiInstance() {
        Logger.d("YSDK", "getCloudSettingApiInstance");
        try {
            return DelayReportManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDeviceModel() {
        // No logging, reporting or exception guard around the device model lookup.
        return DeviceIdUtil.getDeviceModel();
    }

    public static IFreeLoginUserApi getFreeLoginUserApiInstance() {
        Logger.d("YSDK", "getFreeLoginUserApiInstance");
        try {
            // The free-login API is served by the CloudConfig singleton itself.
            return CloudConfig.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static IIconApi getIconApiInstance() {
        Logger.d("YSDK", "getIconApiInstance");
        try {
            return IconApiImpl.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static IImmersiveIconApi getImmersiveIconApiInstance() {
        Logger.d("YSDK", "getImmersiveIconApiInstance");
        try {
            return ImmersiveIconManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ILaunchGiftApi getLaunchGiftApiInstance() {
        Logger.d("YSDK", "getLaunchGiftApiInstance");
        try {
            return LaunchGiftApiImpl.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static int getLoginRecordWithAutoLogin(UserLoginRet userLoginRet) {
        Logger.d("YSDK_LOGIN", "getLoginRecordWithAutoLogin");
        userLoginRet.ret = 7001;
        userLoginRet.msg = "此方法已废弃;云游戏的自动登录能力已经整合到YSDKApi.autoLogin()中";
        return 7001;
    }

    public static IMsgBoxApi getMsgBoxApiInstance() {
        Logger.d("YSDK", "getCloudSettingApiInstance");
        try {
            return MsgBoxApiImpl.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A failure while reading the id yields an empty string, not null; getQImei and getQImei36
     * follow the same rule.
     */
    public static String getOAID() {
        Logger.d("YSDK", "getOAID");
        ApiCallReporter.report("getOAID");
        try {
            return DeviceIdUtil.getOAID();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Forwards the pay item and both info strings to PayApi and returns its product id unchanged.
     */
    public static String getPayProductId(boolean isCanChange, PayItem payItem, String payExtendInfo, String payCallBackInfo) {
        Logger.d("YSDK", "getPayProductId");
        ApiCallReporter.report("getPayProductId");
        return PayApi.getInstance().getPayProductId(isCanChange, payItem, payExtendInfo, payCallBackInfo);
    }

    /**
     * Reads pf straight from LoginManager's current login record with no exception guard, unlike
     * the accessors around it; getPfKey does the same for pf_key.
     */
    public static String getPf() {
        Logger.d("YSDK", "getPf");
        ApiCallReporter.report("getPf");
        return LoginManager.getInstance().getLoginRet().pf;
    }

    public static String getPfKey() {
        Logger.d("YSDK", "getPfKey");
        ApiCallReporter.report("getPfKey");
        return LoginManager.getInstance().getLoginRet().pf_key;
    }

    public static String getPlatformAppVersion(ePlatform platform) {
        Logger.d("YSDK", "getPlatformAppVersion");
        return SdkContext.getInstance().getPlatformAppVersion(platform);
    }

    public static IPluginDownloadApi getPluginDownloadApi() {
        Logger.d("YSDK", "IPluginDownloadApi");
        try {
            return PluginDownloadManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getQImei() {
        Logger.d("YSDK", "getQImei");
        ApiCallReporter.report("getQImei");
        try {
            return DeviceIdUtil.getQImei();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getQImei36() {
        Logger.d("YSDK", "getQImei36");
        ApiCallReporter.report("getQImei36");
        try {
            return DeviceIdUtil.getQImei36();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a presenter for the given activity through WxQrCodePresenter.create, or returns null
     * if that throws.
     */
    public static WxQrCodePresenter getQRPresenter(Activity activity) {
        Logger.d("YSDK", "getQRPresenter");
        try {
            return WxQrCodePresenter.create(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Comes from LoginManager, a different source from the SdkContext value that getChannelId
     * returns.
     */
    public static String getRegisterChannelId() {
        Logger.d("YSDK", "getRegisterChannelId");
        return LoginManager.getInstance().getRegisterChannelId();
    }

    public static IShareApi getShareApiInstance() {
        Logger.d("YSDK", "getShareApiInstance");
        try {
            return ShareManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersion() {
        Logger.d("YSDK", "getVersion");
        return SdkContext.getInstance().getVersion();
    }

    public static void handleIntent(Intent intent) {
        Logger.d("YSDK", "handleIntent");
        SdkContext.getInstance().handleIntent(intent);
    }

    /**
     * If getFreeLoginUserApiInstance returned null after a failure, the isCloudEnv call throws a
     * NullPointerException, and this catch turns it into false.
     */
    public static boolean isCloudEnv() {
        Logger.d("YSDK", "isCloudEnv");
        try {
            return getFreeLoginUserApiInstance().isCloudEnv();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any exception from SdkContext is printed and reported as false, so a failure reads as "not
     * debug".
     */
    public static boolean isDebugVersion() {
        try {
            return SdkContext.getInstance().isDebugVersion();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isExternalStorageAvailable(Context context) {
        try {
            return StorageUtils.isExternalStorageAvailable(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        Logger.d("YSDK", "isPlatformInstalled");
        return SdkContext.getInstance().isPlatformInstalled(platform);
    }

    /**
     * A failure in the anti-addiction manager reads as false, the same as a non-visitor.
     */
    public static boolean isVisitorState() {
        Logger.d("YSDK", "isVisitorState");
        ApiCallReporter.report("isVisitorState");
        try {
            return AntiAddictionManager.getInstance().isVisitorState();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * platform.name() is evaluated before login, so a null platform throws here and LoginManager
     * is never reached.
     */
    public static void login(ePlatform platform) {
        Logger.d("YSDK", "login");
        // The call is reported before platform.name() is read, so a null platform is still counted
        // before the exception.
        ApiCallReporter.report("login");
        Logger.d("YSDK_LOGIN_CORE", "login " + platform.name());
        LoginManager.getInstance().login(platform);
    }

    /**
     * Exceptions from the UI login are only printed here; the callback is not told about them by
     * this method.
     */
    public static void loginWithUi(@NonNull YsdkLoginConfig ysdkLoginConfig, @NonNull IYsdkLoginCallback iYsdkLoginCallback) {
        try {
            LoginManager.getInstance().loginWithUi(ysdkLoginConfig, iYsdkLoginCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in a fixed order. The logout event is sent and the anti-addiction session is ended
     * before LoginManager.logout runs, and anti-addiction is disabled and the message box released
     * only after it. setAntiAddictGameEnd reports its own API call, so one logout records both
     * "logout" and "setAntiAddictGameEnd".
     */
    public static void logout() {
        Logger.d("YSDK", "logout");
        ApiCallReporter.report("logout");
        // Sent with code 0 and the current time in milliseconds.
        EventReporter.reportUserEventWithType("YSDK_User_Logout", 0, "logout", null, System.currentTimeMillis(), true, ReportType.Click,"");
        setAntiAddictGameEnd();
        UserAvatarCache.getInstance().clearInstance();
        LoginManager.getInstance().logout();
        AntiAddictionManager.getInstance().setAntiAddictEnabled(false);
        MsgBoxApiImpl.getInstance().release();
    }

    /**
     * Every result goes to all three receivers, whatever the requestCode, in the order SdkContext,
     * LoginManager, ShareApi. Each receiver therefore also sees codes meant for the others.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("YSDK", "onActivityResult");
        // The last logged value is true when the intent is null.
        Logger.d(" YSDK_LOGIN_QQ", "onActivityResult , requestCode " + requestCode + " , resultCode " + resultCode + " , " + (intent == null));
        SdkContext.getInstance().onActivityResult(requestCode, resultCode, intent);
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        ShareApi.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The lifecycle callbacks here through onResume go only to SdkContext, with no API-call
     * reporting.
     */
    public static void onCreate(Activity activity) {
        Logger.d("YSDK", "onCreate");
        SdkContext.getInstance().onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        Logger.d("YSDK", "onDestroy");
        SdkContext.getInstance().onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        Logger.d("YSDK", "onPause");
        SdkContext.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        Logger.d("YSDK", "onResume");
        SdkContext.getInstance().onResume(activity);
    }

    /**
     * Raw Map in and out. A dispatch failure returns null instead of a result map, and no logging
     * happens here.
     */
    public static Map pipeEventDispatchEvent(int eventCode, Map map) {
        try {
            return PipeEventDispatcher.dispatch(eventCode, map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On an exception the callback is called with a CertificationRect of code -1 and a failure
     * message, so it is not left unanswered.
     */
    public static void queryCertification(QueryCertificationCallback queryCertificationCallback) {
        Logger.d("YSDK", "queryCertification");
        ApiCallReporter.report("queryCertification");
        try {
            AntiAddictionManager.getInstance().queryCertification(queryCertificationCallback);
        } catch (Exception e) {
            queryCertificationCallback.onQueryCertification(new CertificationRect(-1, "query certification fail"));
        }
    }

    /**
     * Forwarded unchanged to PayApi.recharge; saveValue stays a string here.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String midasExt, PayListener payListener) {
        Logger.d("YSDK", "recharge");
        ApiCallReporter.report("recharge");
        PayApi.getInstance().recharge(zoneId, saveValue, isCanChange, resData, midasExt, payListener);
    }

    /**
     * executeTime is passed through as given; failures are printed and swallowed.
     */
    public static void reportAntiAddictExecute(AntiAddictRet antiAddictRet, long executeTime) {
        Logger.d("YSDK", "reportAntiAddictExecute");
        ApiCallReporter.report("reportAntiAddictExecute");
        try {
            AntiAddictionManager.getInstance().reportExecute(antiAddictRet, executeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent at once through EventReporter.reportEventNow; failures are only printed.
     */
    public static void reportApiEventWithDeviceInfo(String eventName, int code, String msg, Map params) {
        try {
            EventReporter.reportEventNow(eventName, code, msg, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isRealTime passes straight to ReportManager. There is no exception guard and no API-call
     * report.
     */
    public static void reportEvent(String eventId, HashMap params, boolean isRealTime) {
        Logger.d("YSDK", "reportEvent");
        ReportManager.getInstance().reportEvent(eventId, params, isRealTime);
    }

    /**
     * Role level and times are forwarded to the static LoginManager.reportGameRoleInfo as given;
     * failures are printed and swallowed.
     */
    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleLevel, long roleCreateTime, long roleUpdateTime, HashMap extra) {
        Logger.d("YSDK", "reportGameRoleInfo");
        ApiCallReporter.report("reportGameRoleInfo");
        try {
            LoginManager.reportGameRoleInfo(zoneId, zoneName, roleId, roleName, roleLevel, roleCreateTime, roleUpdateTime, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportStatError(Map map, Throwable throwable) {
        try {
            EventReporter.reportError(map, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendConfigRequest() {
        Logger.d("YSDK", "sendConfigRequest");
        SdkContext.getInstance().sendConfigRequest();
    }

    /**
     * Returns false both when the manager answers false and when it throws, so callers cannot tell
     * the two apart. setAntiAddictGameStart behaves the same way.
     */
    public static boolean setAntiAddictGameEnd() {
        Logger.d("YSDK", "setAntiAddictGameEnd");
        ApiCallReporter.report("setAntiAddictGameEnd");
        try {
            return AntiAddictionManager.getInstance().setGameEnd();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setAntiAddictGameStart() {
        Logger.d("YSDK", "setAntiAddictGameStart");
        ApiCallReporter.report("setAntiAddictGameStart");
        try {
            return AntiAddictionManager.getInstance().setGameStart();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Goes to addListener, so each call hands another listener to the manager.
     */
    public static void setAntiAddictListener(AntiAddictListener antiAddictListener) {
        Logger.d("YSDK", "setAntiAddictListener");
        ApiCallReporter.report("setAntiAddictListener");
        try {
            AntiAddictionManager.getInstance().addListener(antiAddictListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Logger.d("YSDK", "setAntiAddictLogEnable");
        try {
            AntiAddictionManager.getInstance().setLogEnable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unguarded: an exception from BuglyManager reaches the caller.
     */
    public static void setBuglyListener(BuglyListener buglyListener) {
        Logger.d("YSDK", "setBuglyListener");
        BuglyManager.getInstance().setListener(buglyListener);
    }

    public static void setMainActivity(String mainActivityName) {
        Logger.d("YSDK", "setMainActivity");
        SdkContext.getInstance().setMainActivity(mainActivityName);
    }

    /**
     * Errors go to Logger.e instead of printStackTrace.
     */
    public static void setNotchSupport(boolean notchSupported) {
        Logger.d("YSDK", "setNotchSupport " + notchSupported);
        ApiCallReporter.report("setNotchSupport");
        try {
            FloatIconWindowManager.getInstance().setNotchSupport(notchSupported);
        } catch (Exception e) {
            Logger.e("YSDK", e);
        }
    }

    public static void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
        Logger.d("YSDK", "setRegisterWindowCloseListener");
        ApiCallReporter.report("setRegisterWindowCloseListener");
        try {
            AntiAddictionManager.getInstance().addRegisterWindowCloseListener(antiRegisterWindowCloseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures setting the capturer are printed and swallowed, and the call is not reported.
     */
    public static void setScreenCapturer(IScreenImageCapturer iScreenImageCapturer) {
        Logger.d("YSDK", "setScreenCapturer");
        try {
            ShareApi.getInstance().setScreenCapturer(iScreenImageCapturer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch is only forwarded to SdkContext; the log line carries the new value.
     */
    public static void setSensitivePermissionSwitchStatus(boolean enabled) {
        Logger.d("YSDK", "setSensitivePermissionSwitchStatus " + enabled);
        SdkContext.getInstance().setSensitivePermissionSwitch(enabled);
    }

    public static void setUserListener(UserListener userListener) {
        Logger.d("YSDK", "setUserListener");
        LoginManager.getInstance().setUserListener(userListener);
    }

    /**
     * Attaches the debug tool to the given activity without an exception guard.
     */
    public static void showDebugIcon(Activity activity) {
        Logger.d("YSDK", "showDebugIcon");
        DebugToolManager.getInstance().attachWindow(activity);
    }

    /**
     * fromWakeup is forwarded unchanged, and the boolean result comes straight from LoginManager.
     */
    public static boolean switchUser(boolean fromWakeup) {
        Logger.d("YSDK", "switchUser");
        ApiCallReporter.report("switchUser");
        return LoginManager.getInstance().switchUser(fromWakeup);
    }
}
