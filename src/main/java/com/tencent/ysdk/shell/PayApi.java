package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * Facade that forwards payment calls to the "pay" module once it has been found.
 */
@YSDKSupportVersion("1.1.1")
public class PayApi {

    private PayProxy payModule = null;

    private static volatile PayApi instance;

    private PayApi() {
    }

    public static PayApi getInstance() {
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }

        return instance;
    }

    /**
     * Looks the module up until one is found, then caches it; a missing or wrong-typed module
     * leaves the field null, so the next call looks again.
     */
    private PayProxy resolvePayModule() {
        if (payModule != null) {
            return payModule;
        }
        ModuleManager  moduleMgr = ModuleManager.getInstance();
        if (moduleMgr != null) {
            BaseModule payProxy = moduleMgr.getModule("pay");
            if (payProxy instanceof PayProxy) {
                payModule = (PayProxy) payProxy;
            }
        }

        return payModule;
    }

    /**
     * Returns only what an earlier call resolved, and may be null; it never triggers the lookup.
     */
    public PayProxy getCachedPayModule() {
        return payModule;
    }

    /**
     * Returns "" when the pay module is unavailable; callers can't tell that from an empty URL.
     */
    public String getPayProductId(boolean isCanChange, PayItem payItem, String payExtendInfo, String payCallBackInfo) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("getPayProductId"));
            return "";
        }
        return pay.buildPayUrl(isCanChange, payItem, payExtendInfo, payCallBackInfo);
    }

    /**
     * Each entry point logs and returns without calling the listener when the module is missing,
     * so no callback ever arrives.
     */
    public void recharge(String offerId, String sessionId, boolean isCanChange, byte[] pubKey, String encryptPayToken, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("recharge"));
            return;
        }
        pay.payDirect(offerId, sessionId, isCanChange, pubKey, encryptPayToken, listener);
    }

    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("buyGoods"));
            return;
        }
        pay.buyGoods(para, listener);
    }


    public void buyGoodsWithItem(String straccessToken, PayItem payItem, String payExtendInfo, byte[] pubKey, boolean isCanChange,
                                 String encryptPayToken, String grayVal, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("buyGoods"));
            return;
        }
        pay.payOrder(straccessToken, payItem, payExtendInfo, pubKey, isCanChange, encryptPayToken, grayVal, listener);

    }

    public void buyGoodsByRecharge(String offerId, String sessionId, boolean isCanChange, byte[] pubKey, String encryptPayToken, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("buyGoods"));
            return;
        }
        pay.requestPay(offerId, sessionId, isCanChange, pubKey, encryptPayToken, listener);
    }
}
