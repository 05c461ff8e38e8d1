/*
 * Static helpers that send login events through EventReporter. Request events carry a data map to
 * which the login type, offer id, channel and cloud fields are added; result events pass their
 * arguments straight through with the current time. reportEvent and reportFailEvent send the same
 * failure report, and reportEventDelayed sends a success report with that flag set to false.
 * report and both reportLoginStep overloads only forward to requestLogin or
 * requestLoginWithParams.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class LoginReporter {

    public static void reportEvent(int apiName,
                                         String type, int resultCode,
                                         String resultMsg, Map map) {

        EventReporter.reportLoginFail(apiName, type,
                resultCode, resultMsg, map,
                System.currentTimeMillis(), true, ReportType.Default,
                "");
    }


    public static void requestLogin(int apiName,String loginType,ePlatform platform) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        requestLoginWithParams(apiName,loginType,dataMap,platform);
    }

    /**
     * A null map is replaced with a new one. Otherwise the caller's own map is written to and
     * keeps the added keys, and any loginType, offerid, channel or cloud keys it already held are
     * overwritten.
     */
    public static void requestLoginWithParams(int apiName, String loginType, Map dataMap,ePlatform platform) {
        if (dataMap == null){
            dataMap = new HashMap<>();
        }
        // Filled by getLoginRecord only to supply open_id for the report.
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().getLoginRecord(ret);
        dataMap.put("loginType", loginType);
        dataMap.put("offerid", SdkContext.getInstance().getOfferId());
        dataMap.put("channel", SdkContext.getInstance().getChannelId());
        addCloudFields(platform,dataMap);
        // platform must not be null, because pfStr() in addCloudFields and val() here are both
        // called on it.
        EventReporter.reportEventWithType("YSDK_User_Login_Request",
                apiName, "user login request", platform.val(),
                ret.open_id, dataMap, System.currentTimeMillis(), true,
                ReportType.Default, "");
    }

    /**
     *  拼接云游戏相关字段
     * */
    private static void addCloudFields(@NonNull ePlatform platform, @NonNull Map map) {
        CGInfo cgInfo =  CloudConfig.getInstance().getCgInfo();
        // The flag goes through BooleanStringUtil and the login mode through String.valueOf, so
        // both are stored as strings.
        map.put("isCloudEnv", BooleanStringUtil.valueOf(CloudConfig.getInstance().isCloudEnv()));
        map.put("cloudLoginMode",String.valueOf(cgInfo.getLoginMode()));
        map.put("cloudLoginChannel", platform.pfStr());
    }


    public static void reportFailEvent(int apiName,
                                       String type, int resultCode,
                                       String resultMsg, Map map) {

        EventReporter.reportLoginFail(apiName, type,
                resultCode, resultMsg, map,
                System.currentTimeMillis(), true, ReportType.Default,
                "");
    }

    /** A successful login, reported with the batch (not at once). */
    public static void reportEventDelayed(int apiName,
                                          String type, int resultCode,
                                          String resultMsg, Map map) {
        EventReporter.reportLoginSuccess(apiName, type,
                resultCode, resultMsg, map,
                System.currentTimeMillis(), false, ReportType.Default,
                "");
    }

    public static void report(int apiName, String loginType, ePlatform platform) {
        requestLogin(apiName, loginType, platform);
    }

    public static void reportLoginStep(int apiName, String loginType, ePlatform platform) {
        requestLogin(apiName, loginType, platform);
    }

    public static void reportLoginStep(int apiName, String loginType, Map dataMap, ePlatform platform) {
        requestLoginWithParams(apiName, loginType, dataMap, platform);
    }
}
