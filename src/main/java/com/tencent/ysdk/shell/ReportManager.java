/*
 * Singleton that forwards stat reports to the module registered as stat in ModuleManager, looked
 * up lazily and cached once found. When that module is missing or is not an ErrorCodes, report
 * calls do nothing and the boolean variants return false. Static helpers read a device id and an
 * install status, turning failures into an empty string or 0.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

import java.util.Map;

/**
 * 上报 SDK 各种事件
 */
@YSDKSupportVersion("1.0.0")
public class ReportManager {
    /**
     * Null until getStatService finds a matching module; a failed lookup is tried again on the
     * next call.
     */
    private ErrorCodes statService;
    private static volatile ReportManager instance;

    public String getStatData() {
        // 获取统计的结果
        ErrorCodes service = getStatService();
        String data = "";
        if (service != null) {
            data = service.getData();
        }

        if (StringUtils.isEmpty(data)) {
            data = "";
        }

        return data;
    }


    public void reportStat(String eventId, Map params, boolean isRealTime) {
        ErrorCodes service = getStatService();
        if (service != null) {
            service.reportStat(eventId, params, isRealTime);
        }
    }

    /**
     * Returns the service's result, or false when no stat module is available.
     */
    public boolean reportStatEvent(String eventId, boolean result, long costTime, long resultCode, Map payParams, Map costTimeParams, boolean isRealTime) {
        ErrorCodes service = getStatService();

        if (service != null) {
            return service.reportStatEvent(eventId, result, costTime, resultCode, payParams, costTimeParams, isRealTime);
        }

        return false;
    }


    /** Same as reportStatEvent. */
    public boolean report(String eventId, boolean result, long costTime, long resultCode, Map payParams, Map costTimeParams, boolean isRealTime) {
        return reportStatEvent(eventId, result, costTime, resultCode, payParams, costTimeParams, isRealTime);
    }

    /** Same as reportStat. */
    public void reportEvent(String eventId, Map params, boolean isRealTime) {
        reportStat(eventId, params, isRealTime);
    }

    /** The qimei16; same as getQimei16. */
    public static String getQimei() {
        return getQimei16();
    }

    private ReportManager() {

    }

    /**
     * Double-checked locking on the class; the volatile field makes the published instance visible
     * across threads.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }

        return instance;
    }

    /**
     * The module lookup repeats on each call until it succeeds; after that, the cached ErrorCodes
     * is returned without a lookup.
     */
    private ErrorCodes getStatService() {
        if (this.statService != null) {
            return this.statService;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                BaseModule module = moduleManager.getModule("stat");
                if (module instanceof ErrorCodes) {
                    this.statService = (ErrorCodes) module;
                }
            }

            return this.statService;
        }
    }

    /**
     * Any exception from DeviceIdUtil yields an empty string instead of propagating.
     */
    public static String getQimei16() {
        String qimei = "";
        try {
            qimei = DeviceIdUtil.getQimei16();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qimei;

    }

    /**
     * Returns 1 when the package info lookup returns non-null, otherwise 0. Any Throwable is
     * reported and counts as 0.
     */
    public static String getPluginStatus() {
        try {
            if (QqDownloaderInfo.getQqDownloaderPackageInfo() != null) {
                return String.valueOf(1);//安装
            }
        } catch (Throwable e) {
            EventReporter.reportError(null,e);
        }

        return String.valueOf(0);//未安装
    }
}
