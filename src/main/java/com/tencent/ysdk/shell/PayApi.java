/*
 * Public facade for payment calls that forwards each one to the module registered under "pay" in
 * ModuleManager. The module is looked up on first use and then cached, and every call retries the
 * lookup until one succeeds. When no PayProxy is found, each method logs a module-unavailable
 * error and returns without acting; getPayProductId returns an empty string in that case.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

@YSDKSupportVersion("1.1.1")
public class PayApi {

    /**
     * Stays null until resolvePayModule finds a PayProxy; once set it is never replaced.
     */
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

    private PayProxy resolvePayModule() {
        if (payModule != null) {
            return payModule;
        }
        ModuleManager  moduleMgr = ModuleManager.getInstance();
        if (moduleMgr != null) {
            BaseModule module = moduleMgr.getModule("pay");
            // A module of another type under "pay" is ignored, leaving the cache null.
            if (module instanceof PayProxy) {
                payModule = (PayProxy) module;
            }
        }

        return payModule;
    }

    /**
     * Does not start a lookup, so it returns null until some pay call has resolved the module.
     */
    public PayProxy getCachedPayModule() {
        return payModule;
    }

    public String getPayProductId(boolean isCanChange, PayItem payItem, String payExtendInfo, String payCallBackInfo) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("getPayProductId"));
            // The empty string tells the caller that no product id could be built.
            return "";
        }
        return pay.getPayProductId(isCanChange, payItem, payExtendInfo, payCallBackInfo);
    }

    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String midasExt, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("recharge"));
            return;
        }
        pay.recharge(zoneId, saveValue, isCanChange, resData, midasExt, listener);
    }

    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("buyGoods"));
            return;
        }
        pay.buyGoods(para, listener);
    }


    public void buyGoodsWithItem(String zoneId, PayItem payItem, String developerPayload, byte[] resData, boolean isCanChange,
                                 String midasExt, String remark, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("buyGoods"));
            return;
        }
        pay.buyGoodsWithItem(zoneId, payItem, developerPayload, resData, isCanChange, midasExt, remark, listener);

    }

    public void buyGoodsByTokenUrl(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String midasExt, PayListener listener) {
        PayProxy pay = resolvePayModule();
        if (pay == null) {
            Logger.e("YSDK.PayApi", ApiErrors.moduleUnavailable("buyGoods"));
            return;
        }
        pay.buyGoodsByTokenUrl(zoneId, goodsTokenUrl, isCanChange, resData, midasExt, listener);
    }
}
