package com.tencent.ysdk.shell;

/**
 * Network kind found by PlatformUtil; the name is the APN-style label sent to the server.
 */
public enum DetectStatus {
    UN_DETECT("undetect"),
    NO_NETWORK("nonetwork"),
    WIFI("wifi"),
    CMNET("cmnet"),
    CMWAP("cmwap"),
    UNINET("uninet"),
    UNIWAP("uniwap"),
    CTNET("ctnet"),
    CTWAP("ctwap"),
    NET3G("3gnet"),
    WAP3G("3gwap"),
    NET4G("4gnet"),
    WAP4G("4gwap"),
    UNKNOWN("unknown"),
    UNKNOW_WAP("unknow_wap");

    /**
     * Shadows Enum.name(): getName gives the label, name() the constant. For example, NET3G gives
     * "3gnet".
     */
    private final String name;

    DetectStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
