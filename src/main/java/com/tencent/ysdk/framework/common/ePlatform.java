/*
 * Enumerates login platforms, each bound to a numeric id, a platform string and a pf string. The
 * constructor chooses both strings from the id, and the two getEnum overloads convert an id or a
 * pf string back to a constant, falling back to None.
 */
package com.tencent.ysdk.framework.common;

import android.text.TextUtils;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;

/**
 * Constants are declared in id order 0 to 9, so ordinal() equals val() for each one.
 */
public enum ePlatform {
    None(0),
    QQ(1),
    WX(2),
    QZone(3),
    MyApp(4),
    QQBrowser(5),
    Game3366(6),
    @YSDKSupportVersion("1.2.3")
    Guest(7),
    @YSDKSupportVersion("1.3.3")
    FreeLogin(8),
    Phone(9),
    ;

    /**
     * pf strings; getEnum(String) matches input only against these, never against the PLATFORM_STR
     * values.
     */
    public static final String PF_STR_NONE = "desktop_m";
    public static final String PF_STR_QQ = "qq_m";
    public static final String PF_STR_WX = "wechat";
    public static final String PF_STR_MYAPP = "myapp_m";
    public static final String PF_STR_QZONE = "qzone_m";
    public static final String PF_STR_QQBROWSER = "qqbrowser_m";
    public static final String PF_STR_3366 = "3366_m";
    public static final String PF_STR_QQHALL = "mobile";
    @YSDKSupportVersion("1.2.3")
    public static final String PF_STR_GUEST = "guest";
    @YSDKSupportVersion("1.3.3")
    public static final String PF_STR_FREE_LOGIN = "freelogin";
    public static final String PF_STR_PHONE_LOGIN = "phone";

    /**
     * Platform strings often differ from pf strings, for example QQ is "qq" here but "qq_m" as pf,
     * and WX is "wx" versus "wechat"; Guest, FreeLogin and Phone use the same text in both.
     */
    public static final String PLATFORM_STR_NONE = "desktop";
    public static final String PLATFORM_STR_QQ = "qq";
    public static final String PLATFORM_STR_WX = "wx";
    public static final String PLATFORM_STR_QZONE = "qzone";
    public static final String PLATFORM_STR_MYAPP = "myapp";
    public static final String PLATFORM_STR_QQBROWSER = "qqbrowser";
    public static final String PLATFORM_STR_3366 = "3366";
    public static final String PLATFORM_STR_QQHALL = "mobile";
    @YSDKSupportVersion("1.2.3")
    public static final String PLATFORM_STR_GUEST = "guest";
    @YSDKSupportVersion("1.3.3")
    public static final String PLATFORM_STR_FREE_LOGIN = "freelogin";
    public static final String PLATFORM_STR_PHONE = "phone";

    /**
     * These must remain compile-time constants: the enum constructor reads them, and the string
     * constants, before static initialisation has finished, which Java only allows for constant
     * variables.
     */
    public static final int PLATFORM_ID_NONE = 0;
    public static final int PLATFORM_ID_QQ = 1;
    public static final int PLATFORM_ID_WX = 2;
    public static final int PLATFORM_ID_QZONE = 3;
    public static final int PLATFORM_ID_MYAPP = 4;
    public static final int PLATFORM_ID_QQBROWER = 5;
    public static final int PLATFORM_ID_3366 = 6;
    public static final int PLATFORM_ID_GUEST = 7;
    public static final int PLATFORM_ID_FREE_LOGIN = 8;
    public static final int PLATFORM_ID_PHONE = 9;


    /**
     * Inverse of val() for every constant; any unknown id, including negative ones, maps to None.
     * For example, 9 gives Phone and 42 gives None.
     */
    public static ePlatform getEnum(int platformId) {
        ePlatform ret;
        switch (platformId) {
            case PLATFORM_ID_QQ:
                ret = ePlatform.QQ;
                break;
            case PLATFORM_ID_WX:
                ret = ePlatform.WX;
                break;
            case PLATFORM_ID_QZONE:
                ret = ePlatform.QZone;
                break;
            case PLATFORM_ID_MYAPP:
                ret = ePlatform.MyApp;
                break;
            case PLATFORM_ID_3366:
                ret = ePlatform.Game3366;
                break;
            case PLATFORM_ID_QQBROWER:
                ret = ePlatform.QQBrowser;
                break;
            case PLATFORM_ID_GUEST:
                ret = ePlatform.Guest;
                break;
            case PLATFORM_ID_FREE_LOGIN:
                ret = ePlatform.FreeLogin;
                break;
            case PLATFORM_ID_PHONE:
                ret = ePlatform.Phone;
                break;
            case PLATFORM_ID_NONE:
            default:
                ret = ePlatform.None;
                break;
        }
        return ret;
    }

    /**
     * Null or empty input returns None without a warning. For example, "wechat" gives WX, while
     * "wx" falls through, logs a warning and returns None.
     */
    public static ePlatform getEnum(String platform) {

        if(TextUtils.isEmpty(platform)){
            return ePlatform.None;
        }

        if(platform.equals(PF_STR_QQ)){
            return ePlatform.QQ;
        }
        if(platform.equals(PF_STR_WX)){
            return ePlatform.WX;
        }
        if(platform.equals(PF_STR_MYAPP)){
            return ePlatform.MyApp;
        }
        if(platform.equals(PF_STR_QZONE)){
            return ePlatform.QZone;
        }
        if(platform.equals(PF_STR_QQBROWSER)){
            return ePlatform.QQBrowser;
        }
        if(platform.equals(PF_STR_3366)){
            return ePlatform.Game3366;
        }
        if(platform.equals(PF_STR_GUEST)){
            return ePlatform.Guest;
        }
        if(platform.equals(PF_STR_FREE_LOGIN)){
            return ePlatform.FreeLogin;
        }
        if(platform.equals(PF_STR_PHONE_LOGIN)){
            return ePlatform.Phone;
        }

        // Also reached for "desktop_m", since PF_STR_NONE is never checked, so None's own pf
        // string resolves to None but logs this warning.
        Logger.w("Bad platformStr:" + platform);
        return None;
    }

    private int value;
    /**
     * The empty defaults never survive construction, because every branch of the constructor
     * switch, including the default, assigns both strings.
     */
    private String platformStr = "";
    private String pfStr = "";

    /**
     * An id outside 1 to 9 would take the desktop strings while keeping its own value.
     */
    private ePlatform(int id) {
        value = id;
        switch (id) {
            case PLATFORM_ID_QQ:
                platformStr = PLATFORM_STR_QQ;
                pfStr = PF_STR_QQ;
                break;
            case PLATFORM_ID_WX:
                platformStr = PLATFORM_STR_WX;
                pfStr = PF_STR_WX;
                break;
            case PLATFORM_ID_QZONE:
                platformStr = PLATFORM_STR_QZONE;
                pfStr = PF_STR_QZONE;
                break;
            case PLATFORM_ID_MYAPP:
                platformStr = PLATFORM_STR_MYAPP;
                pfStr = PF_STR_MYAPP;
                break;
            case PLATFORM_ID_3366:
                platformStr = PLATFORM_STR_3366;
                pfStr = PF_STR_3366;
                break;
            case PLATFORM_ID_QQBROWER:
                platformStr = PLATFORM_STR_QQBROWSER;
                pfStr = PF_STR_QQBROWSER;
                break;
            case PLATFORM_ID_GUEST:
                platformStr = PLATFORM_STR_GUEST;
                pfStr = PF_STR_GUEST;
                break;
            case PLATFORM_ID_FREE_LOGIN:
                platformStr = PLATFORM_STR_FREE_LOGIN;
                pfStr = PF_STR_FREE_LOGIN;
                break;
            case PLATFORM_ID_PHONE:
                platformStr = PLATFORM_STR_PHONE;
                pfStr = PF_STR_PHONE_LOGIN;
                break;
            case PLATFORM_ID_NONE:
            default:
                platformStr = PLATFORM_STR_NONE;
                pfStr = PF_STR_NONE;
                break;
        }
    }

    /**
     * For every constant, getEnum(pfStr()) returns that same constant; for None this happens
     * through the fallback.
     */
    public String pfStr() {
        return pfStr;
    }

    public String platformStr() {
        return platformStr;
    }

    public int val() {
        return value;
    }
}
