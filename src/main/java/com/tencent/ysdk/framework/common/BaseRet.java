package com.tencent.ysdk.framework.common;

/**
 * Common part of every result handed to the game: ret (0 success), flag (an eFlag code) and a
 * message.
 */
public class BaseRet {
    /**
     * Both codes start at eFlag.Error, so a result never filled in reads as a failure.
     */
    public int ret = eFlag.Error;
    public int flag = eFlag.Error;
    public String msg = "";
}
