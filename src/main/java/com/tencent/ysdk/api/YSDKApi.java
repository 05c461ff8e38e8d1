/*
 * Gives the game static entry points that each pack their arguments into an Object array and pass
 * that array, with the method name, to YSDKDynamicUtil.invoke. On every call the bridge looks up
 * YSDKInnerApi in the loaded plugin's class loader, or in the framework's own loader when
 * PluginManager has no plugin loaded, so calls made after a plugin is loaded go to the plugin's
 * copy. Reflect.callStatic then runs the first static method of that name whose parameters take
 * the arguments. Primitives travel boxed and come back boxed, so each typed method casts the
 * Object result. A missing class or method, or an exception thrown inside, reaches the caller as
 * IllegalStateException.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;
import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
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
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.stat.IDelayReportApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.WxQrCodePresenter;
import java.util.HashMap;
import java.util.Map;

/**
 * The game-facing API. Every method calls the YSDKInnerApi method of the same name, through the
 * framework's name-based bridge (YSDKDynamicUtil), so a loaded plugin's SDK answers when there is one.
 */
public class YSDKApi {
    /**
     * Three buyGoods overloads exist here; the inner method is chosen by argument count (2, 6 or
     * 8) and by each argument's runtime type, and a null argument fits any object parameter of an
     * inner overload with the same count.
     */
    public static void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener payListener) {
        YSDKDynamicUtil.invoke("buyGoods", payBuyGoodsPara, payListener);
    }

    /**
     * The inner method must return a non-null Integer, because the result is unboxed to int and a
     * null would throw NullPointerException here.
     */
    public static int getLoginRecord(UserLoginRet userLoginRet) {
        return (Integer) YSDKDynamicUtil.invoke("getLoginRecord", userLoginRet);
    }

    /**
     * With no arguments the bridge receives an empty array, which matches only a zero-parameter
     * inner init and never init(boolean).
     */
    public static void init() {
        YSDKDynamicUtil.invoke("init");
    }

    public static void queryUserInfo(ePlatform ePlatform) {
        YSDKDynamicUtil.invoke("queryUserInfo", ePlatform);
    }

    /**
     * z is boxed to Boolean and still matches an inner boolean or Boolean parameter; the byte[]
     * stays a single element of the argument array rather than being spread out.
     */
    public static void buyGoods(String str, PayItem payItem, String str2, byte[] bArr, boolean z, String str3, String str4, PayListener payListener) {
        YSDKDynamicUtil.invoke("buyGoods", str, payItem, str2, bArr, z, str3, str4, payListener);
    }

    /**
     * The empty argument list selects the zero-parameter inner overload, and because the result is
     * only cast and not unboxed, a null comes back as null.
     */
    public static UserLoginRet getLoginRecord() {
        return (UserLoginRet) YSDKDynamicUtil.invoke("getLoginRecord");
    }

    /**
     * A null listener still selects a two-parameter inner overload, since null fits any object
     * parameter.
     */
    public static void queryUserInfo(ePlatform ePlatform, UserRelationListener userRelationListener) {
        YSDKDynamicUtil.invoke("queryUserInfo", ePlatform, userRelationListener);
    }

    public static void buyGoods(String str, String str2, boolean z, byte[] bArr, String str3, PayListener payListener) {
        YSDKDynamicUtil.invoke("buyGoods", str, str2, z, bArr, str3, payListener);
    }

    /**
     * The flag travels as a Boolean, and the single argument keeps this call away from the
     * zero-parameter init.
     */
    public static void init(boolean flag) {
        YSDKDynamicUtil.invoke("init", flag);
    }

    public static void autoLogin() {
        YSDKDynamicUtil.invoke("autoLogin");
    }

    public static String getChannelId() {
        return (String) YSDKDynamicUtil.invoke("getChannelId");
    }

    public static ICloudSettingApi getCloudSettingApiInstance() {
        return (ICloudSettingApi) YSDKDynamicUtil.invoke("getCloudSettingApiInstance");
    }

    public static IDelayReportApi getDelayReportApiInstance() {
        return (IDelayReportApi) YSDKDynamicUtil.invoke("getDelayReportApiInstance");
    }

    public static String getDeviceModel() {
        return (String) YSDKDynamicUtil.invoke("getDeviceModel");
    }

    public static IFreeLoginUserApi getFreeLoginUserApiInstance() {
        return (IFreeLoginUserApi) YSDKDynamicUtil.invoke("getFreeLoginUserApiInstance");
    }

    public static IIconApi getIconApiInstance() {
        return (IIconApi) YSDKDynamicUtil.invoke("getIconApiInstance");
    }

    public static IImmersiveIconApi getImmersiveIconApiInstance() {
        return (IImmersiveIconApi) YSDKDynamicUtil.invoke("getImmersiveIconApiInstance");
    }

    public static ILaunchGiftApi getLaunchGiftApiInstance() {
        return (ILaunchGiftApi) YSDKDynamicUtil.invoke("getLaunchGiftApiInstance");
    }

    /**
     * The Integer result is unboxed just as in getLoginRecord(UserLoginRet), so the inner method
     * must not return null.
     */
    public static int getLoginRecordWithAutoLogin(UserLoginRet userLoginRet) {
        return (Integer) YSDKDynamicUtil.invoke("getLoginRecordWithAutoLogin", userLoginRet);
    }

    public static IMsgBoxApi getMsgBoxApiInstance() {
        return (IMsgBoxApi) YSDKDynamicUtil.invoke("getMsgBoxApiInstance");
    }

    public static String getOAID() {
        return (String) YSDKDynamicUtil.invoke("getOAID");
    }

    /**
     * z is boxed to Boolean; the null String arguments are still accepted, because only primitive
     * parameters reject null.
     */
    public static String getPayProductId(boolean z, PayItem payItem, String str, String str2) {
        return (String) YSDKDynamicUtil.invoke("getPayProductId", z, payItem, str, str2);
    }

    public static String getPf() {
        return (String) YSDKDynamicUtil.invoke("getPf");
    }

    public static String getPfKey() {
        return (String) YSDKDynamicUtil.invoke("getPfKey");
    }

    public static String getPlatformAppVersion(ePlatform ePlatform) {
        return (String) YSDKDynamicUtil.invoke("getPlatformAppVersion", ePlatform);
    }

    public static IPluginDownloadApi getPluginDownloadApi() {
        return (IPluginDownloadApi) YSDKDynamicUtil.invoke("getPluginDownloadApi");
    }

    public static String getQImei() {
        return (String) YSDKDynamicUtil.invoke("getQImei");
    }

    public static String getQImei36() {
        return (String) YSDKDynamicUtil.invoke("getQImei36");
    }

    /**
     * The Activity is matched with isInstance, so an inner parameter typed as Activity or as any
     * supertype, such as Context or Object, accepts it.
     */
    public static WxQrCodePresenter getQRPresenter(Activity activity) {
        return (WxQrCodePresenter) YSDKDynamicUtil.invoke("getQRPresenter", activity);
    }

    public static String getRegisterChannelId() {
        return (String) YSDKDynamicUtil.invoke("getRegisterChannelId");
    }

    public static IShareApi getShareApiInstance() {
        return (IShareApi) YSDKDynamicUtil.invoke("getShareApiInstance");
    }

    public static String getVersion() {
        return (String) YSDKDynamicUtil.invoke("getVersion");
    }

    /**
     * A null Intent still reaches the one-parameter inner method, because null fits an object
     * parameter.
     */
    public static void handleIntent(Intent intent) {
        YSDKDynamicUtil.invoke("handleIntent", intent);
    }

    /**
     * The Boolean result is unboxed, so a null from the inner method throws NullPointerException
     * here. The same rule holds for isDebugVersion, isExternalStorageAvailable,
     * isPlatformInstalled and isVisitorState below.
     */
    public static boolean isCloudEnv() {
        return (Boolean) YSDKDynamicUtil.invoke("isCloudEnv");
    }

    public static boolean isDebugVersion() {
        return (Boolean) YSDKDynamicUtil.invoke("isDebugVersion");
    }

    public static boolean isExternalStorageAvailable(Context context) {
        return (Boolean) YSDKDynamicUtil.invoke("isExternalStorageAvailable", context);
    }

    public static boolean isPlatformInstalled(ePlatform ePlatform) {
        return (Boolean) YSDKDynamicUtil.invoke("isPlatformInstalled", ePlatform);
    }

    public static boolean isVisitorState() {
        return (Boolean) YSDKDynamicUtil.invoke("isVisitorState");
    }

    public static void login(ePlatform ePlatform) {
        YSDKDynamicUtil.invoke("login", ePlatform);
    }

    public static void loginWithUi(YsdkLoginConfig ysdkLoginConfig, IYsdkLoginCallback iYsdkLoginCallback) {
        YSDKDynamicUtil.invoke("loginWithUi", ysdkLoginConfig, iYsdkLoginCallback);
    }

    public static void logout() {
        YSDKDynamicUtil.invoke("logout");
    }

    /**
     * Both ints are boxed to Integer, so the inner parameters must be int or Integer; the bridge
     * does no widening to long.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        YSDKDynamicUtil.invoke("onActivityResult", requestCode, resultCode, intent);
    }

    public static void onCreate(Activity activity) {
        YSDKDynamicUtil.invoke("onCreate", activity);
    }

    public static void onDestroy(Activity activity) {
        YSDKDynamicUtil.invoke("onDestroy", activity);
    }

    public static void onPause(Activity activity) {
        YSDKDynamicUtil.invoke("onPause", activity);
    }

    public static void onResume(Activity activity) {
        YSDKDynamicUtil.invoke("onResume", activity);
    }

    /**
     * eventCode is boxed to Integer; the Map result is not unboxed, so a null passes through to
     * the caller unchanged.
     */
    public static Map pipeEventDispatchEvent(int eventCode, Map map) {
        return (Map) YSDKDynamicUtil.invoke("pipeEventDispatchEvent", eventCode, map);
    }

    public static void queryCertification(QueryCertificationCallback queryCertificationCallback) {
        YSDKDynamicUtil.invoke("queryCertification", queryCertificationCallback);
    }

    public static void recharge(String str, String str2, boolean z, byte[] bArr, String str3, PayListener payListener) {
        YSDKDynamicUtil.invoke("recharge", str, str2, z, bArr, str3, payListener);
    }

    /**
     * j is boxed to Long, so the inner method needs a long or Long parameter here; an int
     * parameter would not match.
     */
    public static void reportAntiAddictExecute(AntiAddictRet antiAddictRet, long j) {
        YSDKDynamicUtil.invoke("reportAntiAddictExecute", antiAddictRet, j);
    }

    /**
     * code is boxed to Integer, while str, str2 and map may be null without affecting which inner
     * method is chosen.
     */
    public static void reportApiEventWithDeviceInfo(String str, int code, String str2, Map map) {
        YSDKDynamicUtil.invoke("reportApiEventWithDeviceInfo", str, code, str2, map);
    }

    public static void reportEvent(String str, HashMap hashMap, boolean z) {
        YSDKDynamicUtil.invoke("reportEvent", str, hashMap, z);
    }

    /**
     * This call carries eight arguments, three of them boxed Longs, and each must line up by
     * position with the inner method's parameter types.
     */
    public static void reportGameRoleInfo(String str, String str2, String str3, String str4, long j, long j2, long j3, HashMap hashMap) {
        YSDKDynamicUtil.invoke("reportGameRoleInfo", str, str2, str3, str4, j, j2, j3, hashMap);
    }

    public static void reportStatError(Map map, Throwable throwable) {
        YSDKDynamicUtil.invoke("reportStatError", map, throwable);
    }

    public static void sendConfigRequest() {
        YSDKDynamicUtil.invoke("sendConfigRequest");
    }

    /**
     * The Boolean result is unboxed, so setAntiAddictGameEnd and setAntiAddictGameStart both need
     * a non-null result from the inner method.
     */
    public static boolean setAntiAddictGameEnd() {
        return (Boolean) YSDKDynamicUtil.invoke("setAntiAddictGameEnd");
    }

    public static boolean setAntiAddictGameStart() {
        return (Boolean) YSDKDynamicUtil.invoke("setAntiAddictGameStart");
    }

    public static void setAntiAddictListener(AntiAddictListener antiAddictListener) {
        YSDKDynamicUtil.invoke("setAntiAddictListener", antiAddictListener);
    }

    public static void setAntiAddictLogEnable(boolean z) {
        YSDKDynamicUtil.invoke("setAntiAddictLogEnable", z);
    }

    public static void setBuglyListener(BuglyListener buglyListener) {
        YSDKDynamicUtil.invoke("setBuglyListener", buglyListener);
    }

    /**
     * The String is passed through as given, and a null matches any object parameter.
     */
    public static void setMainActivity(String str) {
        YSDKDynamicUtil.invoke("setMainActivity", str);
    }

    public static void setNotchSupport(boolean z) {
        YSDKDynamicUtil.invoke("setNotchSupport", z);
    }

    public static void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
        YSDKDynamicUtil.invoke("setRegisterWindowCloseListener", antiRegisterWindowCloseListener);
    }

    /**
     * The capturer is matched against the inner parameter type with isInstance, so any
     * implementation of IScreenImageCapturer is accepted.
     */
    public static void setScreenCapturer(IScreenImageCapturer iScreenImageCapturer) {
        YSDKDynamicUtil.invoke("setScreenCapturer", iScreenImageCapturer);
    }

    /**
     * The boolean arrives boxed, and an inner parameter of boolean or Boolean accepts it.
     */
    public static void setSensitivePermissionSwitchStatus(boolean z) {
        YSDKDynamicUtil.invoke("setSensitivePermissionSwitchStatus", z);
    }

    public static void setUserListener(UserListener userListener) {
        YSDKDynamicUtil.invoke("setUserListener", userListener);
    }

    /**
     * Like the lifecycle calls above, this needs an inner method taking one parameter that an
     * Activity instance fits.
     */
    public static void showDebugIcon(Activity activity) {
        YSDKDynamicUtil.invoke("showDebugIcon", activity);
    }

    /**
     * The boolean argument is boxed and the Boolean result is unboxed, so the inner method must
     * return a non-null value.
     */
    public static boolean switchUser(boolean z) {
        return (Boolean) YSDKDynamicUtil.invoke("switchUser", z);
    }
}
