/*
 * Starts an in-app payment and relays its result. pay stores the listener and fills the request's
 * offer id; for ePlatform.QQ it also fills pf, pfKey and the session fields. It then serializes
 * the request to JSON and sends it in a PayInfoEncodeRequest. handleEncodeResponse forwards the
 * encoded string with ids and a pay id to PipeServiceConnector as a game-currency or goods event.
 * Results arrive later in handleCallback, which rebuilds an APMidasResponse for the stored
 * listener, so pay must run before handleCallback can deliver anything.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Static, so it always belongs to the latest pay call, and a newer pay replaces the listener
     * of an earlier one. handleCallback never clears it, so later callbacks still reach the same
     * listener.
     */
    private static PayCallback payListener;
    private static PayManager instance = null;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private PayManager() {
    }

    /**
     * 构建jsonString对象
     */
    private String buildRequestJson(APMidasBaseRequest exInfo) {
        // Stays "" when a JSONException is thrown. pay then sends that empty string to be encoded.
        String payInfoJson = "";
        //exInfo 是游戏币
        if (exInfo instanceof APMidasGameRequest) {
            APMidasGameRequest request = (APMidasGameRequest) exInfo;
            JSONObject obj = new JSONObject();
            try {
                obj.put("gameLogo", request.gameLogo);
                obj.put("offerId", request.offerId);
                obj.put("openId", request.openId);
                obj.put("openKey", request.openKey);
                obj.put("sessionId", request.sessionId);
                obj.put("sessionType", request.sessionType);
                obj.put("zoneId", request.zoneId);
                obj.put("pf", request.pf);
                obj.put("pfKey", request.pfKey);
                obj.put("saveValue", request.saveValue);
                obj.put("isCanChange", request.isCanChange);
                obj.put("resId", request.resId);
                // Base64.DEFAULT wraps its output into lines with newline characters, so the
                // resData string carries those breaks into the JSON.
                obj.put("resData", Base64.encodeToString(request.resData, Base64.DEFAULT));
                obj.put("acctType", request.acctType);
                obj.put("reserv", request.reserv);
                obj.put("remark", request.remark);
                obj.put("mallType", request.mallType);
                obj.put("h5Url", request.h5Url);

                JSONObject mpObj = new JSONObject();
                // mpInfo and extendInfo are nested as their own JSON objects, so both must be
                // non-null on the request.
                mpObj.put("payChannel", request.mpInfo.payChannel);
                mpObj.put("discountType", request.mpInfo.discountType);
                mpObj.put("discountUrl", request.mpInfo.discountUrl);
                mpObj.put("drmInfo", request.mpInfo.drmInfo);
                mpObj.put("discoutId", request.mpInfo.discoutId);
                mpObj.put("extras", request.mpInfo.extras);

                obj.put("mpInfo", mpObj);

                JSONObject extendInfoObj = new JSONObject();
                extendInfoObj.put("unit", request.extendInfo.unit);
                extendInfoObj.put("isShowNum", request.extendInfo.isShowNum);
                extendInfoObj.put("isShowListOtherNum", request.extendInfo.isShowListOtherNum);

                obj.put("extendInfo", extendInfoObj);

                payInfoJson = obj.toString();
            } catch (JSONException e) {
                Logger.error("sandbox_pay", e);
            }
        } else {//exInfo 是道具商品币
            // Goods requests add their five goods fields first, then the same shared fields and
            // nested objects as the game branch.
            APMidasGoodsRequest request = (APMidasGoodsRequest) exInfo;
            JSONObject obj = new JSONObject();
            try {
                obj.put("tokenType", request.tokenType);
                obj.put("goodsTokenUrl", request.goodsTokenUrl);
                obj.put("prodcutId", request.prodcutId);
                obj.put("developerPayload", request.developerPayload);
                obj.put("mIsReceiptMode", request.mIsReceiptMode);

                obj.put("gameLogo", request.gameLogo);
                obj.put("offerId", request.offerId);
                obj.put("openId", request.openId);
                obj.put("openKey", request.openKey);
                obj.put("sessionId", request.sessionId);
                obj.put("sessionType", request.sessionType);
                obj.put("zoneId", request.zoneId);
                obj.put("pf", request.pf);
                obj.put("pfKey", request.pfKey);
                obj.put("saveValue", request.saveValue);
                obj.put("isCanChange", request.isCanChange);
                obj.put("resId", request.resId);
                obj.put("resData", Base64.encodeToString(request.resData, Base64.DEFAULT));
                obj.put("acctType", request.acctType);
                obj.put("reserv", request.reserv);
                obj.put("remark", request.remark);
                obj.put("mallType", request.mallType);
                obj.put("h5Url", request.h5Url);

                JSONObject mpObj = new JSONObject();
                mpObj.put("payChannel", request.mpInfo.payChannel);
                mpObj.put("discountType", request.mpInfo.discountType);
                mpObj.put("discountUrl", request.mpInfo.discountUrl);
                mpObj.put("drmInfo", request.mpInfo.drmInfo);
                mpObj.put("discoutId", request.mpInfo.discoutId);
                mpObj.put("extras", request.mpInfo.extras);

                obj.put("mpInfo", mpObj);

                JSONObject extendInfoObj = new JSONObject();
                extendInfoObj.put("unit", request.extendInfo.unit);
                extendInfoObj.put("isShowNum", request.extendInfo.isShowNum);
                extendInfoObj.put("isShowListOtherNum", request.extendInfo.isShowListOtherNum);

                obj.put("extendInfo", extendInfoObj);

                payInfoJson = obj.toString();
            } catch (JSONException e) {
                Logger.error("sandbox_pay", e);
            }
        }
        return payInfoJson;
    }

    /**
     * 调用米大师支付，做了 guest和qq 登录的区分
     */
    public void pay(APMidasBaseRequest request, PayCallback listener) {
        // The listener is stored before the offerId check, so even a pay that returns early
        // replaces the previous listener.
        payListener = listener;
        String offerId = SdkConfig.getOfferId();
        // This early return makes no listener call; only the warning is logged.
        if (TextUtils.isEmpty(offerId)) {
            Logger.warn("sandbox_pay", "guest pay failed, offerId == null");
            return;
        }
        boolean needLoginInfo = false;
        // Guest pays get only the offerId. QQ pays also take pf data from the CloudConfig user
        // info and session fields from SdkConfig, and they ask for login info. Other platforms
        // keep the request's own offerId and send needLoginInfo as false.
        if (LoginManager.getInstance().getPlatform() == ePlatform.Guest) {
            request.offerId = offerId;
        } else if (LoginManager.getInstance().getPlatform() == ePlatform.QQ) {
            request.pfKey = CloudConfig.getInstance().getUserInfo().pf_key;
            request.pf = CloudConfig.getInstance().getUserInfo().pf;
            request.offerId = offerId;
            request.sessionType = SdkConfig.getPayKey();
            request.sessionId = SdkConfig.getChannel();
            needLoginInfo = true;
        }

        String payInfoJson = buildRequestJson(request);
        // needLoginInfo is reassigned above, so it is copied to an effectively final local that
        // the anonymous callback may capture.
        boolean finalNeedLoginInfo = needLoginInfo;
        PayInfoEncodeRequest encodeRequest = new PayInfoEncodeRequest(payInfoJson,
                new ObjectCallback<PayInfoEncodeResponse>() {
                    @Override
                    public void onResult(PayInfoEncodeResponse response) {
                        handleEncodeResponse(request, finalNeedLoginInfo, response);

                    }

                });
        // Sending is asynchronous; the rest of the flow continues in handleEncodeResponse when the
        // callback fires.
        RequestDispatcher.getInstance().send(encodeRequest);
    }

    /**
     * 处理发送ysdk过程
     */
    private void handleEncodeResponse(APMidasBaseRequest request, boolean needLoginInfo,
                                      PayInfoEncodeResponse response) {
        Logger.info("sandbox_pay", "PayInfoEncodeResponse == " + response.toString());
        String errorInfo = "";
        // An encode error ends the pay here with a log only, and the listener is not called.
        if (response.hasError()) {
            errorInfo = "sandbox pay decode request failed,please check your param";
            Logger.warn("sandbox_pay", errorInfo);
            return;
        } else if (!TextUtils.isEmpty(response.encodedPayInfo)) {
            Logger.info("sandbox_pay", "payinfo encode success, send to yyb");
            Map<String, String> ysdkParams = new HashMap<String, String>();
            ysdkParams.put("pay_request", response.encodedPayInfo);
            // Sent as the text "true" or "false".
            ysdkParams.put("need_login_info", String.valueOf(needLoginInfo)); // 是否需要通知应用宝补登陆信息
            ysdkParams.put("openid", request.openId);
            ysdkParams.put("appid", SdkContext.getInstance().getQqAppId());
            ysdkParams.put("offerid", request.offerId);
            // The pay id hashes openId, offerId and the current milliseconds together. For
            // example, openId "u", offerId "o" and time 42 hash "uo42", so repeated pays by one
            // user differ by their time.
            ysdkParams.put("payid", FileUtil.hash(request.openId + request.offerId + System.currentTimeMillis()));

            // A request of neither subclass sends no event.
            if (request instanceof APMidasGameRequest) {
                PipeServiceConnector.getInstance().sendEvent(PipeEventDispatcher.EVENT_PAY_GAME_CURRENCY, ysdkParams);
            } else if (request instanceof APMidasGoodsRequest) {
                PipeServiceConnector.getInstance().sendEvent(PipeEventDispatcher.EVENT_PAY_GOODS, ysdkParams);
            }
        } else {
            errorInfo = "payinfo encode response is null,dose encode request failed ?";
            Logger.warn("sandbox_pay", errorInfo);
        }
    }

    public void handleCallback(Map params) {
        // params is a raw Map, so callback_cmd and APMidasResponse must hold String values or the
        // casts throw ClassCastException.
        String callbackCmd = (String) params.get("callback_cmd");
        if (TextUtils.isEmpty(callbackCmd)) {
            Logger.warn("sandbox_pay", "cmd is null ,please check your params");
            return;
        }
        // A callback with no pay waiting (payListener null) is dropped.
        if (payListener == null) {
            Logger.warn("sandbox_pay", "no pay is waiting for " + callbackCmd);
            return;
        }

        // Commands other than these two are ignored without a log.
        if ("MidasPayNeedLogin".equals(callbackCmd)) {
            payListener.MidasPayNeedLogin();
        } else if ("MidasPayCallBack".equals(callbackCmd)) {

            try {
                String mMidasRspJsonStr = (String) params.get("APMidasResponse");
                APMidasResponse mMidasRsp = new APMidasResponse();
                JSONObject rspJson = new JSONObject(mMidasRspJsonStr);
                // The opt calls give 0 or "" for missing keys, so a partial response still builds.
                mMidasRsp.setResultCode(rspJson.optInt("resultCode"));
                mMidasRsp.setResultInerCode(rspJson.optInt("resultInerCode"));
                mMidasRsp.setRealSaveNum(rspJson.optInt("realSaveNum"));
                mMidasRsp.setPayChannel(rspJson.optInt("payChannel"));
                mMidasRsp.setPayState(rspJson.optInt("payState"));
                mMidasRsp.setProvideState(rspJson.optInt("provideState"));
                mMidasRsp.setResultMsg(rspJson.optString("resultMsg"));
                mMidasRsp.setExtendInfo(rspJson.optString("extendInfo"));

                mMidasRsp.setPayReserve1(rspJson.optString("payReserve1"));
                mMidasRsp.setPayReserve2(rspJson.optString("payReserve2"));
                mMidasRsp.setPayReserve3(rspJson.optString("payReserve3"));

                // Unlike the opt calls, getJSONObject throws when mAPPurchase is missing. The
                // JSONException is logged, and the listener then gets no MidasPayCallBack.
                JSONObject APPJson = rspJson.getJSONObject("mAPPurchase");
                APPurchase mAPP = new APPurchase();
                mAPP.mSku = APPJson.optString("mSku");
                mAPP.mOriginalJson = APPJson.optString("mOriginalJson");
                mAPP.mSignature = APPJson.optString("mSignature");

                mMidasRsp.setReceipt(mAPP);

                payListener.MidasPayCallBack(mMidasRsp);
            } catch (JSONException e) {
                Logger.error("sandbox_pay", e);
            }
        }
    }
}
