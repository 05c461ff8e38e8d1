package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * Outcome of a payment: flag is 0 on success, else Pay_User_Cancle, Pay_Param_Error or
 * Pay_Status_Unknown; the other fields are copied from the billing answer.
 */
public class PayRet extends BaseRet {
    /**
     * The ints default to 0 and the strings to empty until they are filled in.
     */
    public int platform;
    public int payChannel;
    public int payState;
    public int provideState;
    public int realSaveNum;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";

    @Override
    public String toString() {
        // Leaves out payReserve1 to payReserve3, so those never show in this string.
        return "PayRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", payChannel=" + payChannel + ", payState=" + payState + ", provideState="
                + provideState + ", realSaveNum=" + realSaveNum + ", extendInfo=" + extendInfo + "}";
    }
}
