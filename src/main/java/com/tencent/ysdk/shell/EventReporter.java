/*
 * Builds analytics events and sends them to ReportManager. Every public entry point ends in
 * doReportEvent, which merges event-specific fields, caller parameters and many
 * LaunchHelper-filled fields into one map. The user variants take platform and open id from
 * LoginManager's current login result, and the login and pay variants first add cloud-environment
 * fields from CloudConfig. A non-null ReportType adds event_type and event_target. If filling the
 * common fields throws, a separate error event is sent and the original event is still reported
 * with whatever was filled before the failure.
 */
package com.tencent.ysdk.shell;

import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class EventReporter
{

    public EventReporter()
    {
    }

    /**
     * A ret of 0 marks success. A positive startTime gives the time elapsed since then, so a
     * startTime taken 350 ms earlier reports a duration of 350. Zero or a negative startTime
     * reports -1.
     */
    private static void doReportEvent(String eventName, int ret, String msg, int platform, String openId, Map eventParams, Map params, long startTime, boolean realTime)
    {
        boolean success;
        long duration;
        if (ret == 0)
        {
            success = true;
        } else
        {
            success = false;
        }
        if (startTime > 0L)
        {
            duration = System.currentTimeMillis() - startTime;
        } else
        {
            duration = -1L;
        }
        Map reportParams;
        // When eventParams is given it is written into directly rather than copied, so the fields
        // added below land in that caller's map.
        if (eventParams != null)
        {
            reportParams = eventParams;
        } else
        {
            reportParams = new HashMap<>();
        }
        // The device ids and the runEnv field are added only once the SDK reports it is
        // initialized.
        if (SdkConfig.isInitialized())
        {
            reportParams.put("qimei", ReportManager.getQimei());
            reportParams.put("qimei36", DeviceIdUtil.getQimei36());
            reportParams.put("runEnv", "sandbox");
        }
        // Caller params are merged after the device fields, so a caller key with the same name,
        // for example runEnv, replaces the value set above.
        if (params != null)
        {
            reportParams.putAll(params);
        }
        try
        {
            LaunchHelper.fillBaseParams(reportParams);
            LaunchHelper.fillResultParams(ret, msg, platform, openId, reportParams);
            LaunchHelper.fillUserParams(reportParams, openId, platform);
            LaunchHelper.fillDeviceParams(reportParams);
            LaunchHelper.fillCommonParams(reportParams);
            LaunchHelper.fillNetworkParams(reportParams);
            LaunchHelper.fillEventParams(reportParams, eventName, startTime, ret, msg, platform, params);
            LaunchHelper.fillAppParams(reportParams);
            LaunchHelper.fillChannelParams(reportParams);
            LaunchHelper.fillCloudParams(reportParams);
        }
        catch (Throwable throwable)
        {
            // The error event gets its own copy, so failedEventName and the stack trace text added
            // by reportError stay out of the event reported below.
            Map errorParams = new HashMap(reportParams);
            errorParams.put("failedEventName", eventName);
            reportError(errorParams, throwable);
        }
        // This runs whether or not the fills above succeeded, and params is passed again next to
        // the merged map.
        ReportManager.getInstance().report(eventName, success, duration, -1L, reportParams, params, realTime);
    }

    /**
     * Adds the cloud fields used by the login events. cloudRet is the result code as text, so -2
     * becomes "-2". The channel comes from the platform argument mapped through ePlatform, not
     * from the cloud game info.
     */
    private static void fillCloudEventParams(int ret, @NonNull Map params, int platform)
    {
        CGInfo cgInfo = CloudConfig.getInstance().getCloudGameInfo();
        params.put("cloudRet", "" + ret);
        params.put("cloudYybGuid", cgInfo.getYybInfo().getGuid());
        params.put("isCloudEnv", BooleanStringUtil.valueOf(CloudConfig.getInstance().isCloudEnv()));
        params.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        params.put("cloudLoginChannel", ePlatform.getEnum(platform).pfStr());
        params.put("cloudBizId", CloudConfig.getInstance().getCloudBizId());
    }

    /**
     * Adds the cloud fields used by the pay events. The channel is taken from the cloud game
     * info's platform string, not from a platform argument.
     */
    private static void fillCloudLoginParams(int ret, @NonNull Map params)
    {
        CGInfo cgInfo = CloudConfig.getInstance().getCloudGameInfo();
        params.put("isCloudEnv", BooleanStringUtil.valueOf(CloudConfig.getInstance().isCloudEnv()));
        params.put("cloudRet", "" + ret);
        params.put("cloudYybGuid", cgInfo.getYybInfo().getGuid());
        params.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        UserLoginRet loginRet = new UserLoginRet();
        LoginManager.getInstance().fillLoginRet(loginRet);
        String platformStr = cgInfo.getPlatform().platformStr();
        if (loginRet.ret == 0)
        {
            params.put("cloudLoginChannel", cgInfo.getPlatform().platformStr());
            return;
        } else
        {
            params.put("cloudLoginChannel", platformStr);
            return;
        }
    }

    /**
     * A null params is replaced by a fresh map. A non-null params is written into, so the caller's
     * map gains the cloud keys. Pay events are always sent in real time.
     */
    public static void reportBuyGoods(int ret, String msg, Map params, long startTime, ReportType reportType, String eventTarget)
    {
        Map reportParams = params;
        if (params == null)
        {
            reportParams = new HashMap<>();
        }
        fillCloudLoginParams(ret, reportParams);
        reportUserEventWithType("YSDK_Pay_BuyGoods", ret, msg, reportParams, startTime, true, reportType, eventTarget);
    }

    /**
     * When params is non-null, the stack trace text is written into the caller's map. The event is
     * sent as a failure in real time, with no duration and no separate raw params.
     */
    public static void reportError(Map params, Throwable throwable)
    {
        Map reportParams = params;
        if (params == null)
        {
            reportParams = new HashMap<>();
        }
        reportParams.put("failedEventMessage", Log.getStackTraceString(throwable));
        LaunchHelper.fillErrorParams(reportParams);
        ReportManager.getInstance().report("YSDK_Report_Error", false, -1L, -1L, reportParams, null, true);
    }

    /**
     * The caller supplies platform and openId directly, and no event_type or event_target fields
     * are added.
     */
    public static void reportEvent(String eventName, int ret, String msg, int platform, String openId, Map params, long startTime, boolean realTime)
    {
        doReportEvent(eventName, ret, msg, platform, openId, null, params, startTime, realTime);
    }

    /**
     * Because startTime is taken as now, the reported duration comes out near zero. The current
     * login's platform and open id are used, and the event is sent in real time.
     */
    public static void reportEventNow(String eventName, int ret, String msg, Map params)
    {
        reportUserEvent(eventName, ret, msg, params, System.currentTimeMillis(), true);
    }

    /** Same as reportEventNow. */
    public static void reportEvent(String eventName, int ret, String msg, Map params)
    {
        reportEventNow(eventName, ret, msg, params);
    }

    /** Same as reportEventNow. */
    public static void reportSimpleEvent(String eventName, int ret, String msg, Map params)
    {
        reportEventNow(eventName, ret, msg, params);
    }

    /** Same as reportUserEventWithType. */
    public static void reportTypedUserEvent(String eventName, int ret, String msg, HashMap params, long startTime, boolean realTime, ReportType reportType, String eventTarget)
    {
        reportUserEventWithType(eventName, ret, msg, params, startTime, realTime, reportType, eventTarget);
    }

    /** Same as reportEventWithType. */
    public static void report(String eventName, int ret, String msg, int platform, String openId, Map params, long startTime, boolean realTime, ReportType reportType, String eventTarget)
    {
        reportEventWithType(eventName, ret, msg, platform, openId, params, startTime, realTime, reportType, eventTarget);
    }

    /**
     * event_target is added only together with event_type, and it may be null even when reportType
     * is set.
     */
    public static void reportEventWithType(String eventName, int ret, String msg, int platform, String openId, Map params, long startTime, boolean realTime, ReportType reportType, String eventTarget)
    {
        HashMap eventParams = new HashMap<>();
        if (reportType != null)
        {
            eventParams.put("event_type", reportType.getValue());
            eventParams.put("event_target", eventTarget);
        }
        doReportEvent(eventName, ret, msg, platform, openId, eventParams, params, startTime, realTime);
    }

    /**
     * Same as reportLoginSuccess except for the event name. The cloud fields, channel included,
     * are based on the platform argument and go into the caller's map when one is given.
     */
    public static void reportLoginFail(int ret, String msg, int platform, String openId, Map params, long startTime, boolean realTime, ReportType reportType, String eventTarget)
    {
        Map reportParams = params;
        if (params == null)
        {
            reportParams = new HashMap<>();
        }
        fillCloudEventParams(ret, reportParams, platform);
        reportEventWithType("YSDK_User_Login_Fail", ret, msg, platform, openId, reportParams, startTime, realTime, reportType, eventTarget);
    }

    public static void reportLoginSuccess(int ret, String msg, int platform, String openId, Map params, long startTime, boolean realTime, ReportType reportType, String eventTarget)
    {
        Map reportParams = params;
        if (params == null)
        {
            reportParams = new HashMap<>();
        }
        fillCloudEventParams(ret, reportParams, platform);
        reportEventWithType("YSDK_User_Login_Success", ret, msg, platform, openId, reportParams, startTime, realTime, reportType, eventTarget);
    }

    /**
     * windowType is read without a null check, so it must be non-null. The page fields go into the
     * event-specific map, which lets caller params with the same keys override them.
     */
    public static void reportPageEvent(String eventName, int ret, String msg, Map params, long startTime, boolean realTime, WindowType windowType, String pageId, String pvId, ReportType reportType, String eventTarget)
    {
        HashMap eventParams = new HashMap<>();
        eventParams.put("page_id", pageId);
        eventParams.put("page_type", windowType.getValue());
        eventParams.put("pv_id", pvId);
        if (reportType != null)
        {
            eventParams.put("event_type", reportType.getValue());
            eventParams.put("event_target", eventTarget);
        }
        // Platform and open id are read from the login result at the moment of reporting, not when
        // the page was shown.
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        doReportEvent(eventName, ret, msg, loginRet.platform, loginRet.open_id, eventParams, params, startTime, realTime);
    }

    public static void reportPayNotify(int ret, String msg, Map params, long startTime, ReportType reportType, String eventTarget)
    {
        Map reportParams = params;
        if (params == null)
        {
            reportParams = new HashMap<>();
        }
        fillCloudLoginParams(ret, reportParams);
        reportUserEventWithType("YSDK_Pay_Notify", ret, msg, reportParams, startTime, true, reportType, eventTarget);
    }

    /**
     * Turns a pay result's flag and msg into a Pay_Notify event with the Default type and an empty
     * target. Since startTime is now, the duration is about zero.
     */
    public static void reportPayResult(PayRet payRet)
    {
        reportPayNotify(payRet.flag, payRet.msg, null, System.currentTimeMillis(), ReportType.Default, "");
    }

    public static void reportRecharge(int ret, String msg, Map params, long startTime, ReportType reportType, String eventTarget)
    {
        Map reportParams = params;
        if (params == null)
        {
            reportParams = new HashMap<>();
        }
        fillCloudLoginParams(ret, reportParams);
        reportUserEventWithType("YSDK_Pay_ReCharge", ret, msg, reportParams, startTime, true, reportType, eventTarget);
    }

    /**
     * Same as reportUserEventWithType but without event_type or event_target.
     */
    public static void reportUserEvent(String eventName, int ret, String msg, Map params, long startTime, boolean realTime)
    {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        doReportEvent(eventName, ret, msg, loginRet.platform, loginRet.open_id, null, params, startTime, realTime);
    }

    /**
     * The login result is read once, so platform and open id come from the same snapshot.
     */
    public static void reportUserEventWithType(String eventName, int ret, String msg, Map params, long startTime, boolean realTime, ReportType reportType, String eventTarget)
    {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        HashMap eventParams = new HashMap<>();
        if (reportType != null)
        {
            eventParams.put("event_type", reportType.getValue());
            eventParams.put("event_target", eventTarget);
        }
        doReportEvent(eventName, ret, msg, loginRet.platform, loginRet.open_id, eventParams, params, startTime, realTime);
    }
}
