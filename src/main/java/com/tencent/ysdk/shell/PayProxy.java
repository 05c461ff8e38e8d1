/*
 * Declares the payment operations a proxy supplies: purchase by token URL, by parameter object or
 * by item, recharge, product-id lookup and message-item handling. Four of them report through a
 * PayListener; getPayProductId returns its result directly, and handleMsgItem has neither.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * Pay operations behind a proxy. The game's resData is raw bytes, and results come back through PayListener.
 */
public interface PayProxy {
	void buyGoodsByTokenUrl(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String midasExt, PayListener listener);

	void handleMsgItem(boolean isFromOptimizeMode, MsgItem msgItem);

	void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String midasExt, PayListener listener);

	void buyGoods(PayBuyGoodsPara para, PayListener listener);

	String getPayProductId(boolean isCanChange, PayItem item, String payExtendInfo, String payCallBackInfo);

	void buyGoodsWithItem(String zoneId, PayItem item, String developerPayload, byte[] resData, boolean isCanChange, String midasExt, String remark, PayListener listener);
}
