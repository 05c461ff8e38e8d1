package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * One play-time fact for /hope/judgeTiming: type is the fact type, duration the seconds played
 * since the last report, newUser the visitor switch sent with it.
 */
public class ReportEvent {
    public int type;
    /**
     * These defaults keep platform, openId and context non-null for any field left unset.
     */
    public ePlatform platform = ePlatform.None;
    public String openId = "";
    public int duration;
    public int newUser;
    public String context = "";
}
