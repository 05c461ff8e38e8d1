package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.eFlag;

/**
 * Real-name certification of the current user. isRealName and adultType are set only on success
 * (flag 0).
 */
public class CertificationRect extends BaseRet {
    public int isRealName;
    public int adultType;

    /** A failed query: flag is the server's ret or an eFlag code. */
    public CertificationRect(int flag, String msg) {
        this.flag = flag;
        // ret is 0 only when flag is eFlag.Succ and 1 for any other code. isRealName and adultType
        // stay 0.
        this.ret = flag == eFlag.Succ ? 0 : 1;
        this.msg = msg;
    }

    /**
     * The success result: ret 0, flag Succ and an empty msg.
     */
    public CertificationRect(int isRealName, int adultType) {
        this.ret = 0;
        this.flag = eFlag.Succ;
        this.msg = "";
        this.isRealName = isRealName;
        this.adultType = adultType;
    }

    @Override
    public String toString() {
        return "CertificationRect{flag=" + flag + ", msg=" + msg + ", isRealName=" + isRealName
                + ", adultType=" + adultType + "}";
    }
}
