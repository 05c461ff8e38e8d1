package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Report that the game carried out an anti-addiction instruction; execTime is in seconds.
 */
public class InstructionReport {
    /**
     * Fields start empty or None, so a report built without setting them holds no null strings or
     * platform.
     */
    public String ruleName = "";
    public String instrTraceId = "";
    public long execTime;
    public ePlatform platform = ePlatform.None;
    public String openId = "";
}
