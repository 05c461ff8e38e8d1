package com.tencent.ysdk.module.pay;

/**
 * One goods item bought by the client: unitPrice is in game-currency units, num the count.
 */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    /**
     * Both are plain ints with no range check here, and both default to 0.
     */
    public int unitPrice;
    public int num;
}
