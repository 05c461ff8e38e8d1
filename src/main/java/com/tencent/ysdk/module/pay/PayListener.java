package com.tencent.ysdk.module.pay;

/**
 * Receives the outcome of a recharge or goods purchase.
 */
public interface PayListener {
    /**
     * The payment succeeded only when ret.flag is 0.
     */
    void OnPayNotify(PayRet ret);
}
