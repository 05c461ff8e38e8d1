/*
 * Adds an icon_version entry to each event's extras and passes the event to EventReporter. There
 * are four entry points: a ReportParams bundle for page events, an explicit platform and openId,
 * platform and openId taken from the current login, and an explicit report type and tag. A map the
 * caller passes in is changed in place, not copied, so it still holds icon_version afterwards.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {

    /**
     * 按 ReportParams 上报事件
     */
    public static void reportEvent(ReportParams reportParams){
        // reportParams must not be null; a null extras map is replaced on the params object
        // itself, so the params keep the new map.
        if (reportParams.extras == null) {
            reportParams.extras = new HashMap();
        }
                reportParams.extras.put("icon_version", IconApiImpl.getInstance().getIconVersion());

        // The timestamp is in whole seconds, truncated by the division: 12,999 ms becomes 12.
        EventReporter.reportPageEvent(reportParams.eventName, reportParams.eventCode, reportParams.eventValue, reportParams.extras, System.currentTimeMillis() / 1000, true, reportParams.windowType, reportParams.pageId, reportParams.pvId,reportParams.reportType,reportParams.reportTag);
    }

    /**
     * 直接上报
     */
    public static void reportEventWithCode(String eventName, int eventCode, String eventValue, int platform, String openId, Map extra) {
        Map extras;
        if (extra != null) {
           // The caller's map is used directly, so the put below also changes it.
           extras = extra;

        }else{
            extras = new HashMap();
        }
                extras.put("icon_version", IconApiImpl.getInstance().getIconVersion());

        // Unlike reportEvent and reportEventWithType, this passes the time in milliseconds, not
        // seconds.
        EventReporter.reportEvent(eventName, eventCode, eventValue, platform, openId, extras,  System.currentTimeMillis(), true);
    }

    /**
     * 从user中获取open_id和platform
     */
    public static void reportEventWithPlatform(String eventName, int eventCode, String eventValue, Map extra) {
        // Takes platform and open_id from the current login result, so getUserLoginRet must return
        // an object; extra is then handled as in reportEventWithCode.
        UserLoginRet ret = LoginManager.getInstance().getUserLoginRet();
        reportEventWithCode(eventName, eventCode, eventValue, ret.platform, ret.open_id, extra);
    }

    /**
     * 附带上报类型与标签上报
     */
    public static void reportEventWithType(String eventName, int eventCode, String eventValue, Map map, ReportType type,String reportTag) {
        if (map == null) {
            map = new HashMap();
        }
                map.put("icon_version", IconApiImpl.getInstance().getIconVersion());
        EventReporter.reportUserEventWithType(eventName, eventCode, eventValue, map, System.currentTimeMillis() / 1000, true,type,reportTag);
    }

    /**
     * Holds the arguments for reportEvent. It has setters only; reportEvent reads the private
     * fields directly, which Java allows from the enclosing class.
     */
    public static class ReportParams{
        private String eventName;
        private int eventCode;
        private String eventValue;
        private WindowType windowType;
        private Map extras;
        private String pageId;
        private String pvId;
        private ReportType reportType;
        private String reportTag;

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setEventCode(int eventCode) {
            this.eventCode = eventCode;
        }

        public void setEventValue(String eventValue) {
            this.eventValue = eventValue;
        }

        public void setWindowType(WindowType windowType) {
            this.windowType = windowType;
        }

        public void setExtras(Map extras) {
            this.extras = extras;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setPvId(String pvId) {
            this.pvId = pvId;
        }

        public void setReportType(ReportType reportType) {
            this.reportType = reportType;
        }

        public void setReportTag(String reportTag) {
            this.reportTag = reportTag;
        }
    }
}
