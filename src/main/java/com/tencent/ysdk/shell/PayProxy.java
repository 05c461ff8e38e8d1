package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * Pay operations behind a proxy. Cookies are raw bytes, and results come back through PayListener.
 */
public interface PayProxy {
	void requestPay(String url, String requestBody, boolean isRequiredInternalNet, byte[] cookie, String accessToken, PayListener listener);

	void handleMsgItem(boolean isFromOptimizeMode, MsgItem msgItem);

	void payDirect(String openId, String openKey, boolean isFromOptimizeMode, byte[] cookie, String accessToken, PayListener listener);

	void buyGoods(PayBuyGoodsPara para, PayListener listener);

	String buildPayUrl(boolean isFromOptimizeMode, PayItem item, String type, String openid);

	void payOrder(String reqType, PayItem item, String envType, byte[] cookie, boolean isPopUrl, String openid, String openkey, PayListener listener);
}
