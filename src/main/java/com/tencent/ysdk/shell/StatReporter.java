/*
 * Forwards events to EventReporter with the current time and a true flag. For user events,
 * platform and open id come from the current login result.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    public static void reportEvent(String eventName, int eventCode, String eventValue, int platform, String openId, Map extras)
    {

        Map eventInfo = new HashMap();
        // A null extras becomes an empty map; otherwise the caller's map object itself is passed
        // on.
        if(null != extras){
            eventInfo = extras;
        }
        EventReporter.reportEvent(eventName, eventCode, eventValue, platform, openId, eventInfo,System.currentTimeMillis(),true);
    }
    public static void reportUserEvent(String eventName, int eventCode, String eventValue, Map extras)
    {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        reportEvent(eventName, eventCode, eventValue, ret.platform,ret.open_id,extras);
    }

}
