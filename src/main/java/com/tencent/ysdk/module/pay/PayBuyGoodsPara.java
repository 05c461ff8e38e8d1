package com.tencent.ysdk.module.pay;

/**
 * Parameters of a goods purchase. A non-empty goodsTokenUrl means the order was placed by the game
 * server; otherwise productId names the goods to order from the client.
 */
public class PayBuyGoodsPara {
    public String zoneId = "";
    public String goodsTokenUrl = "";
    public String productId = "";
    public boolean isCanChange = false;
    /**
     * The only field with no empty default: it is null until the caller sets it.
     */
    public byte[] resData;
    public String developerPayload = "";
}
