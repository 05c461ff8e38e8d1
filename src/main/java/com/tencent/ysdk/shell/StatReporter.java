package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    public static void reportEvent(String event, int code, String pf, int pfCode, String openid, Map prop)
    {

        Map eventInfo = new HashMap();
        if(null != prop){
            eventInfo = prop;
        }
        EventReporter.reportEvent(event, code, pf, pfCode, openid, eventInfo,System.currentTimeMillis(),true);
    }
    public static void reportUserEvent(String event, int code, String pf, Map prop)
    {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        reportEvent(event, code, pf, ret.platform,ret.open_id,prop);
    }

}
