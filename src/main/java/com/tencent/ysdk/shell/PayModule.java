/*
 * Turns the game's pay calls into Midas requests and reports their results to the game's
 * PayListener. Each entry checks its arguments, fills a goods or game-currency request and passes
 * it to launch. launch requires a logged-in user, adds the user's credentials, and either starts
 * the billing SDK or, in the cloud environment, goes through payThroughAppStore. Billing answers
 * become PayRets via toPayRet, and results made here, failures included, go through
 * notifyListener, which logs them, reports them and posts them to the main thread. A billing
 * answer also sends a local after-pay broadcast.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * The "pay" module. Every pay entry builds a Midas request for the logged-in user and hands it to
 * the billing SDK, or, in the cloud game environment, to the app store through PayManager (with
 * the offer id from MidasOfferIdRequest). The billing answer is turned into a PayRet for the
 * game's PayListener on the main thread.
 */
public class PayModule extends BaseModule implements PayProxy {
    private static final String TAG = "YSDK_PAY";

    /**
     * Listener calls are posted here so the game always hears results on the main thread, whatever
     * thread the answer came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PayModule() {
        moduleName = "pay";
    }

    /** Goods whose order the game server placed: goodsTokenUrl is the order's token URL. */
    @Override
    public void buyGoodsByTokenUrl(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData,
                           String midasExt, PayListener listener) {
        // A missing token URL fails at once with Pay_Param_Error; no purchase report or billing
        // call happens.
        if (TextUtils.isEmpty(goodsTokenUrl)) {
            notifyListener(listener, failure(eFlag.Pay_Param_Error, "no goods token url"));
            return;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.zoneId = zoneId;
        request.goodsTokenUrl = goodsTokenUrl;
        // Token type 1 marks the order as identified by goodsTokenUrl, as buyGoods does when a
        // token URL is given.
        request.tokenType = 1;
        request.isCanChange = isCanChange;
        request.resData = resData;
        request.reserv = midasExt;
        EventReporter.reportBuyGoods(0, "buy goods by token url", null, System.currentTimeMillis(), ReportType.Default, "");
        launch(request, listener);
    }

    /** A message-box message whose button leads to an H5 pay page. */
    @Override
    public void handleMsgItem(boolean isFromOptimizeMode, MsgItem msgItem) {
        // Without a message or a button URL nothing happens, and no listener is told.
        if (msgItem == null || TextUtils.isEmpty(msgItem.getPushButtonUrl())) {
            Logger2.debug(TAG, "handleMsgItem: no pay url");
            return;
        }
        H5PayManager.getInstance().h5Recharge(msgItem.getPushButtonUrl(), msgItem.getMessageId(), null);
    }

    /** Game-currency recharge: saveValue is the amount, empty to let the user choose. */
    @Override
    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                          String midasExt, PayListener listener) {
        APMidasGameRequest request = new APMidasGameRequest();
        request.zoneId = zoneId;
        request.saveValue = saveValue;
        request.isCanChange = isCanChange;
        request.resData = resData;
        request.reserv = midasExt;
        EventReporter.reportRecharge(0, "recharge", null, System.currentTimeMillis(), ReportType.Default, "");
        launch(request, listener);
    }

    /** Cloud sandbox and H5 pay take the purchase first when they are on. */
    @Override
    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        // && binds tighter than ||, so this fails when para is null or when both the token URL and
        // the product id are empty.
        if (para == null || TextUtils.isEmpty(para.goodsTokenUrl) && TextUtils.isEmpty(para.productId)) {
            notifyListener(listener, failure(eFlag.Pay_Param_Error, "no goods token url or product id"));
            return;
        }
        // The sandbox gets the first chance; a true return ends the call here and leaves the
        // result to that path.
        if (JiWanSanboxModule.getInstance().buyGoodsFromH5(para, listener)) {
            return;
        }
        // H5 pay is tried only for orders with a token URL.
        if (!TextUtils.isEmpty(para.goodsTokenUrl) && H5PayManager.getInstance().h5Recharge(para, listener)) {
            return;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.zoneId = para.zoneId;
        request.goodsTokenUrl = para.goodsTokenUrl;
        // e.g. a product id with an empty token URL gives token type 0; a non-empty token URL
        // gives 1.
        request.tokenType = TextUtils.isEmpty(para.goodsTokenUrl) ? 0 : 1;
        request.prodcutId = para.productId;
        request.developerPayload = para.developerPayload;
        request.isCanChange = para.isCanChange;
        request.resData = para.resData;
        EventReporter.reportBuyGoods(0, "buy goods", null, System.currentTimeMillis(), ReportType.Default, "");
        launch(request, listener);
    }

    /** The product id of an item ordered by the client: "id*unitPrice*num". */
    @Override
    public String getPayProductId(boolean isCanChange, PayItem item, String payExtendInfo, String payCallBackInfo) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            Logger2.error(TAG, "getPayProductId: no item id");
            return "";
        }
        // e.g. id "gem", unit price 10 and num 3 give "gem*10*3".
        return item.id + "*" + item.unitPrice + "*" + item.num;
    }

    /** Goods ordered by the client from a PayItem. */
    @Override
    public void buyGoodsWithItem(String zoneId, PayItem item, String developerPayload, byte[] resData, boolean isCanChange,
                         String midasExt, String remark, PayListener listener) {
        String productId = getPayProductId(isCanChange, item, developerPayload, midasExt);
        // An empty id means the item was null or had no id, which getPayProductId has already
        // logged.
        if (TextUtils.isEmpty(productId)) {
            notifyListener(listener, failure(eFlag.Pay_Param_Error, "PayItem has no id"));
            return;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.zoneId = zoneId;
        request.prodcutId = productId;
        request.developerPayload = developerPayload;
        request.resData = resData;
        request.isCanChange = isCanChange;
        request.reserv = midasExt;
        request.remark = remark;
        EventReporter.reportBuyGoods(0, "buy goods by item", null, System.currentTimeMillis(), ReportType.Default, "");
        launch(request, listener);
    }

    private void launch(APMidasBaseRequest request, final PayListener listener) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        // The login check runs before any credential is copied, so a user who is not logged in
        // gets Login_TokenInvalid and no billing call.
        if (loginRet.ret != 0 || TextUtils.isEmpty(loginRet.open_id)) {
            notifyListener(listener, failure(eFlag.Login_TokenInvalid, "pay needs a logged-in user"));
            return;
        }
        // Copied to a final local so the callback stamps the platform of the login that started
        // the bill.
        final int platform = loginRet.platform;
        request.offerId = SdkContext.getInstance().getPayAppId();
        request.openId = loginRet.open_id;
        // QQ logins pay with the pay token, other platforms with the access token.
        request.openKey = platform == ePlatform.QQ.val() ? loginRet.getPayToken() : loginRet.getAccessToken();
        request.pf = loginRet.pf;
        request.pfKey = loginRet.pf_key;

        // A billing answer notifies the game and then sends the after-pay broadcast; a need-login
        // answer only notifies, with no broadcast.
        PayCallback callback = new PayCallback() {
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                PayRet ret = toPayRet(response);
                ret.platform = platform;
                notifyListener(listener, ret);
                broadcastAfterPay(ret);
            }

            @Override
            public void MidasPayNeedLogin() {
                PayRet ret = failure(eFlag.Login_TokenInvalid, "pay needs login");
                ret.platform = platform;
                notifyListener(listener, ret);
            }
        };
        Logger2.debug(TAG, "launch pay offerId=" + request.offerId + " zoneId=" + request.zoneId);
        // In the cloud environment billing goes through the app store path; elsewhere the billing
        // SDK is started on the current activity.
        if (CloudConfig.getInstance().isCloudEnv()) {
            payThroughAppStore(request, callback, listener);
        } else {
            APMidasPayAPI.launchPay(SdkContext.getInstance().getCurrentActivity(), request, callback);
        }
    }

    /** The app store needs the user's Midas offer id, asked from the server once. */
    private void payThroughAppStore(final APMidasBaseRequest request, final PayCallback callback,
                                    final PayListener listener) {
        // Once an offer id is stored in SdkConfig, later cloud payments skip the server request.
        if (!TextUtils.isEmpty(SdkConfig.getOfferId())) {
            PayManager.getInstance().pay(request, callback);
            return;
        }
        RequestDispatcher.getInstance().send(new MidasOfferIdRequest(new ObjectCallback<OfferIdResponse>() {
            @Override
            public void onResult(OfferIdResponse response) {
                // On failure the listener gets Pay_Param_Error directly and the billing callback
                // never runs, so no after-pay broadcast is sent.
                if (response.ret != 0 || TextUtils.isEmpty(response.offerId)) {
                    notifyListener(listener, failure(eFlag.Pay_Param_Error, "no midas offer id " + response.msg));
                    return;
                }
                // Stored before paying so the next payment finds it.
                SdkConfig.setOfferId(response.offerId);
                PayManager.getInstance().pay(request, callback);
            }
        }));
    }

    private static PayRet toPayRet(APMidasResponse response) {
        PayRet ret = new PayRet();
        // Only success, cancel and parameter error map to their own flags; any other result code
        // becomes Pay_Status_Unknown.
        switch (response.getResultCode()) {
            case APMidasResponse.PAYRESULT_SUCC:
                ret.flag = eFlag.Succ;
                break;
            case APMidasResponse.PAYRESULT_CANCEL:
                ret.flag = eFlag.Pay_User_Cancle;
                break;
            case APMidasResponse.PAYRESULT_PARAMERROR:
                ret.flag = eFlag.Pay_Param_Error;
                break;
            default:
                ret.flag = eFlag.Pay_Status_Unknown;
                break;
        }
        // ret is 0 only for success, so a cancel gives ret 1 with flag Pay_User_Cancle.
        ret.ret = ret.flag == eFlag.Succ ? 0 : 1;
        ret.msg = response.getResultMsg();
        ret.payChannel = response.getPayChannel();
        ret.payState = response.getPayState();
        ret.provideState = response.getProvideState();
        ret.realSaveNum = response.getRealSaveNum();
        ret.extendInfo = response.getExtendInfo();
        ret.payReserve1 = response.getPayReserve1();
        ret.payReserve2 = response.getPayReserve2();
        ret.payReserve3 = response.getPayReserve3();
        return ret;
    }

    private static PayRet failure(int flag, String msg) {
        PayRet ret = new PayRet();
        // Failures made locally carry ret 1 and leave every billing field unset.
        ret.ret = 1;
        ret.flag = flag;
        ret.msg = msg;
        return ret;
    }

    /** Tells the message box (MsgBoxPushReceiver) that a bill ended, so it asks for the after-pay messages. */
    private static void broadcastAfterPay(PayRet ret) {
        Intent intent = new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        // A successful bill sends the bare action; a failed one adds the scene afterPayFailed and
        // the flag as text.
        if (ret.flag != eFlag.Succ) {
            intent.putExtra("pay_scene", "afterPayFailed");
            intent.putExtra("pay_errorcode", String.valueOf(ret.flag));
        }
        LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).sendBroadcast(intent);
    }

    private void notifyListener(final PayListener listener, final PayRet ret) {
        Logger2.info(TAG, "pay result " + ret);
        // Logging and reporting happen even when the listener is null, so every result is
        // recorded.
        EventReporter.reportPayResult(ret);
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }
}
