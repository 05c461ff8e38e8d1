/*
 * Decides whether H5 payment is allowed and, if so, shows an H5 payment dialog on the current
 * activity. Both recharge overloads check canUseH5Pay first. A false result means H5 pay is not
 * allowed, or that building or showing the dialog threw. A true result only means the dialog was
 * passed to DialogUtils, and the payment outcome arrives later through the PayListener. One lazily
 * created instance is shared through getInstance.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * H5支付管理器
 */
public class H5PayManager {
    private static final String TAG = "YSDK.H5PayManager";

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * object.
     */
    private static volatile H5PayManager instance;

    /**
     * 判断当前是否可以使用h5支付
     *
     * @return true:支持，false:不支持
     */
    public boolean canUseH5Pay() {
        String env = EnvProvider.getEnvironment();
        if ("normal".equals(env)) {
            Logger2.debug(TAG, "canUseH5Pay normal env");
            //使用本地开关
            boolean h5Pay = SwitchConfig.getBoolean("YSDK_MIDAS_H5_PAY_SWITCH", false);
            if (!h5Pay) {
                return false;
            }
            //判断是否安装QQ
            if (!PackageUtil.isPackageInstalled(SdkContext.getInstance().getContext(), "com.tencent.mobileqq")) {
                return false;
            }
            //判断是否安装微信
            if (!PackageUtil.isPackageInstalled(SdkContext.getInstance().getContext(), "com.tencent.mm")) {
                return false;
            }
            return true;
        } else if ("cloudgame".equals(env)) {
            Logger2.debug(TAG, "canUseH5Pay cloud env");
            return CloudConfig.getInstance().canUseH5Pay();
        }
        // Any environment other than "normal" or "cloudgame", null included, ends here with false.
        Logger2.debug(TAG, "canUseH5Pay others env");
        return false;
    }

    /**
     * 发起h5支付
     *
     * @param payBuyGoodsPara 支付参数
     * @param callback        支付回调
     * @return true:支持，false:不支持
     */
    public boolean h5Recharge(PayBuyGoodsPara payBuyGoodsPara, PayListener callback) {
        if (!canUseH5Pay()) {
            return false;
        }
        try {
            // Any exception from building or showing the dialog is logged and becomes false
            // instead of being thrown.
            DialogUtils.showDialogSafely(H5PayDialog.build(SdkContext.getInstance().getActivity(), payBuyGoodsPara, callback));
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "h5Recharge fail " + e.getMessage());
        }
        return false;
    }


    /**
     * 发起h5支付,将h5链接与自定义透传信息透传过dialog
     */
    public boolean h5Recharge(String urlStr, String outsideExtraInfo, PayListener callback) {
        if (!canUseH5Pay()) {
            return false;
        }
        try {
            DialogUtils.showDialogSafely(H5PayDialog.build(SdkContext.getInstance().getActivity(), urlStr, outsideExtraInfo, callback));
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "h5Recharge fail " + e.getMessage());
        }
        return false;
    }

    private H5PayManager() {
    }

    public static H5PayManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (H5PayManager.class) {
                if (instance == null) {
                    instance = new H5PayManager();
                }
            }
        }
        return instance;
    }
}
