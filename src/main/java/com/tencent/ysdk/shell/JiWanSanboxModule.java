/*
 * Adapts the SDK to launches from a sandbox host app. init asks the host's content provider for
 * login parameters, keeps them as launch info, and may log out when they clash with the uin cached
 * in private SharedPreferences. handleLoginRet writes that cache after each login result, so init
 * must run first for a sandbox uin to be saved. The same launch info makes checkQqLoginRequired
 * refuse non-QQ logins. The H5 pay entry points open web pay dialogs when isEnabled allows it.
 */
package com.tencent.ysdk.shell;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

public class JiWanSanboxModule {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile JiWanSanboxModule instance;

    public boolean isEnabled() {
        return false;
    }

    private String readCachedUin() {
        Context ctx = SdkContext.getInstance().getApplicationContext();
        // Without an application context the cache reads as empty, which judgeLoginCache treats as
        // no cache.
        if (ctx == null) return "";
        SharedPreferences sp = ctx.getSharedPreferences("JI_WAN_SANBOX_SP", Context.MODE_PRIVATE);
        return PreferenceHelper.getStringPref(sp, "JI_WAN_SANBOX_UIN", "");
    }

    public static JiWanSanboxModule getInstance() {
        if (instance == null) {
            synchronized (JiWanSanboxModule.class) {
                if (instance == null) {
                    instance = new JiWanSanboxModule();
                }
            }
        }
        return instance;
    }

    private JiWanSanboxModule() {
    }

    /**
     * Null until init runs; init sets it to the parsed params or to EMPTY.
     */
    private JiWanLaunchInfo launchInfo;

    public void init() {
        Logger2.debug("YSDK.JiWanSanboxModule", "init");
        Bundle bundle = null;
        try {
            ContentResolver contentResolver = SdkContext.getInstance().getApplicationContext().getContentResolver();

            // call returns null when the provider gives no bundle; any exception is only logged
            // and also leaves bundle null, and both cases lead to EMPTY.
            bundle = contentResolver.call(Uri.parse("content://com.tencent.mobileqq.minibox_provider"),
                    "getYSDKLoginParams", null, null);
        } catch (Exception e){
            Logger2.debug("YSDK", "jiwan module init fail "+e.getMessage());
        }


        if (bundle != null) {
            boolean keepLoginStatus = bundle.getBoolean("keep_login_status");
            // May be null if the host omits user_id; judgeLoginCache then treats it as empty.
            String uin = bundle.getString("user_id");
            launchInfo = new JiWanLaunchInfo(true, keepLoginStatus, uin);
        } else {
            Logger2.debug("YSDK.JiWanSanboxModule", "init params not found");
            launchInfo = JiWanLaunchInfo.EMPTY;
        }

        // Runs on both paths; an ordinary launch (EMPTY, no sandbox) keeps the current login.
        judgeLoginCache(launchInfo);
    }

    /**
     * In a sandbox launch, logs out when the host forbids the login cache, or when the host uin differs from the cached
     * one; an empty cache or empty host uin keeps the login.
     */
    private void judgeLoginCache(JiWanLaunchInfo info) {
        Logger2.debug("YSDK.JiWanSanboxModule", "judgeLoginCache");
        if (info == null || !info.isSandbox) return;
        if (!info.isUseLoginCache) {
            Logger2.debug("YSDK.JiWanSanboxModule", "judgeLoginCache not use cache");
            LoginManager.getInstance().logout();
        } else {
            String cachedUin = readCachedUin();
            if (TextUtils.isEmpty(cachedUin)) {
                Logger2.debug("YSDK.JiWanSanboxModule", "judgeLoginCache not cache");
                return;
            }

            if (!TextUtils.isEmpty(info.uin)) {
                // Example: cached uin "100" and host uin "200" log out, while host uin "100" keeps
                // the session.
                if (!info.uin.equals(cachedUin)) {
                    Logger2.debug("YSDK.JiWanSanboxModule", "judgeLoginCache uin not equals > logout");
                    LoginManager.getInstance().logout();
                }
            }
        }
    }

    public void handleLoginRet(UserLoginRet ret) {
        Logger2.debug("YSDK.JiWanSanboxModule", "handleLoginRet");
        // Only login type 0 touches the cache; other types leave it as it is.
        if (ret == null) {
            return;
        } else if (ret.getLoginType() != 0) {
            return;
        }

        String uin = "";
        // A successful login stores the launch uin, which is empty for EMPTY launches. A failed
        // login, or one before init, writes an empty string, which the next init reads as no
        // cache.
        if (ret.ret == 0 && launchInfo != null) {
            Logger2.debug("YSDK.JiWanSanboxModule", "handleLoginRet save uin cache");
            uin = launchInfo.uin;
        } else {
            Logger2.debug("YSDK.JiWanSanboxModule", "handleLoginRet clear uin cache");
        }

        saveCachedUin(uin);
    }

    private void saveCachedUin(String uin) {
        Context ctx = SdkContext.getInstance().getApplicationContext();
        // Without a context nothing is written, so the previous cache survives.
        if (ctx == null) return;

        SharedPreferences sp = ctx.getSharedPreferences("JI_WAN_SANBOX_SP", Context.MODE_PRIVATE);

        PreferenceHelper.putStringPref(sp, "JI_WAN_SANBOX_UIN", uin);
    }

    public boolean buyGoodsFromH5(PayBuyGoodsPara para, PayListener listener) {
        if (!isEnabled()) return false;
        Logger2.debug("YSDK.JiWanSanboxModule", "buyGoodsFromH5");
        startBuyGoods(para, listener);
        return true;
    }

    private void startBuyGoods(PayBuyGoodsPara para, PayListener listener) {
        // without a goods token URL the order would have to be placed by the client, which is not supported
        boolean directByClient = TextUtils.isEmpty(para.goodsTokenUrl);
        if (directByClient) {
            Logger2.debug("YSDK.JiWanSanboxModule", "buyGoodsFromH5 暂不支持道具直购客户端下单");
            Toast.makeText(SdkContext.getInstance().getApplicationContext(), SdkContext.getInstance().getApplicationContext().getText(ResourceUtil.findStringId("com_tencent_ysdk_not_support_buy_goods_by_client_toast")), Toast.LENGTH_LONG).show();
            // The listener is not called on this path; the player sees only the toast.
            reportClientBuyUnsupported();
        } else {
            // With a token URL the purchase runs in an H5 dialog that receives the listener.
            DialogUtils.showDialogSafely(H5PayDialog.createBuyGoods(SdkContext.getInstance().getActivity(), para, listener));
        }

    }

    private void reportClientBuyUnsupported() {
        UserLoginRet loginRet = new UserLoginRet();
        LoginManager.getInstance().fillLoginRecord(loginRet);
        EventReporter.reportEventWithType("YSDK_Jw_Sanbox_Not_Support_Client_Buy", 1, "jiwan sanbox not support client buy",
                loginRet.platform, loginRet.open_id, null, System.currentTimeMillis() / 1000, true,
                ReportType.Default, "");
    }

    public boolean rechargeFromH5(String offerId, String productId, PayListener listener) {
        if (!isEnabled()) return false;
        Logger2.debug("YSDK.JiWanSanboxModule", "rechargeFromH5");
        startRecharge(offerId, productId, listener);
        return true;
    }

    private void startRecharge(String offerId, String productId, PayListener listener) {
        DialogUtils.showDialogSafely(H5PayDialog.createRecharge(SdkContext.getInstance().getActivity(), offerId, productId, listener));
    }

    public boolean checkQqLoginRequired(ePlatform targetPlatform) {
        // Returns true, after a toast asking for QQ login, only for a sandbox launch with a non-QQ
        // target. Before init, or in a normal launch, it returns false.
        if (launchInfo != null && launchInfo.isSandbox && targetPlatform != null) {
            if (targetPlatform != ePlatform.QQ) {
                Toast.makeText(SdkContext.getInstance().getActivity(), SdkContext.getInstance().getApplicationContext().getText(ResourceUtil.findStringId("com_tencent_ysdk_please_use_qq_login_toast")), Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    private static class JiWanLaunchInfo {
        /**
         * Shared value for non-sandbox launches: isSandbox false makes judgeLoginCache return at
         * once and checkQqLoginRequired return false.
         */
        private static final JiWanLaunchInfo EMPTY = new JiWanLaunchInfo(false, false, "");

        private boolean isUseLoginCache;
        private String uin;
        private boolean isSandbox;

        public JiWanLaunchInfo(boolean isSandbox, boolean isUseLoginCache, String uin) {
            this.isSandbox = isSandbox;
            this.isUseLoginCache = isUseLoginCache;
            this.uin = uin;
        }

        @Override
        public String toString() {
            return "JiWanLaunchInfo{" +
                    "isUseLoginCache=" + isUseLoginCache +
                    ", uin='" + uin + '\'' +
                    ", isSanbox=" + isSandbox +
                    '}';
        }
    }
}
