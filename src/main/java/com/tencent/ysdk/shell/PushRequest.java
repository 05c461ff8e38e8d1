/*
 * Queries /msg/msg_push for one push scene and hands the reply to the listener as a PushResponse.
 * The URL is built when the request is executed, from the stored token, message list, scene,
 * visitor flag, pay error code and SDK context values, followed by the common query parameters.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * 消息推送请求
 */
public class PushRequest extends BaseRequest {
    public enum PushScene {
        /**
         * 登录后请求消息
         */
        login,

        /**
         * 支付后（扣费成功)请求消息
         */
        afterpay,

        /**
         * 充值失败后请求消息
         */

        afterpayFailed;
    }

    private ePlatform platform;
    private String openId;
    private String accessToken;
    private String msgList;
    private ObjectCallback listener;
    private String payErrCode;
    /**
     * Read once in the constructor, so a later change of visitor state does not reach this
     * request.
     */
    private boolean isVisitor;
    private String scene;

    @Override
    protected void onResponse(int code, JsonWrapper response) {
        // Both onResponse and onError wrap the reply in a new PushResponse, from parsed JSON or
        // from raw text, so the listener sees one type either way.
        Logger2.debug("MSG_PUSH", response.toString());
        BaseResponse pushResponse = new PushResponse();
        pushResponse.fromJson(code, response);
        if (listener != null) {
            listener.onResult(pushResponse);
        }
    }

    @Override
    protected void onError(int code, String responseBody) {
        BaseResponse pushResponse = new PushResponse();
        pushResponse.fromText(code, responseBody);

        if (listener != null) {
            listener.onResult(pushResponse);
        }
    }

    /**
     * Must be called before the request is dispatched, because buildUrl reads the value only when
     * RequestDispatcher executes it.
     */
    public void setPayErrCode(String payErrCode) {
        this.payErrCode = payErrCode;
    }


    public PushRequest(PushScene scene, ePlatform platform, String openId, String accessToken, String msgList, ObjectCallback listener) {
        super("/msg/msg_push");
        this.msgList = msgList;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.listener = listener;
        // The enum constant's name, such as afterpayFailed, is sent unchanged as the scene
        // parameter.
        this.scene = scene.name();
        this.isVisitor = AntiAddictionManager.getInstance().isVisitorState();
    }

    @Override
    protected String buildUrl() {

        StringBuilder urlArgs = new StringBuilder();
        urlArgs.append("access_token").append("=").append(UrlEncoder.encode(this.accessToken)).append("&");
        urlArgs.append("msg_list").append("=").append(UrlEncoder.encode(this.msgList)).append("&");
        // openappid is appended without URL encoding, unlike its neighbours.
        urlArgs.append("openappid").append("=").append(SdkContext.getInstance().getOpenAppId()).append("&");
        urlArgs.append("regChannel").append("=").append(UrlEncoder.encode(LoginManager.getInstance().getRegChannel())).append("&");
        urlArgs.append("channel").append("=").append(UrlEncoder.encode(SdkContext.getInstance().getChannel())).append("&");
        urlArgs.append("offerid").append("=").append(UrlEncoder.encode(SdkContext.getInstance().getOfferId())).append("&");
        urlArgs.append("scene").append("=").append(UrlEncoder.encode(this.scene)).append("&");
        urlArgs.append("is_visitor").append("=").append(UrlEncoder.encode(isVisitor ? "1" : "0")).append("&");
        urlArgs.append("pay_errcode").append("=").append(UrlEncoder.encode(this.payErrCode)).append("&");

        //新老用户
        urlArgs.append("is_new_user").append("=").append(LoginManager.getInstance().getLoginRet().getUserType());

        // the access token is masked before logging
        Logger2.log(urlArgs.toString().replaceFirst("access_token=[^&]*", "access_token=***"));

        // The common parameters are appended after the log line, so they are not logged. If
        // building them throws, the method returns "" instead of a partial URL.
        try {
            urlArgs.append(buildQuery(this.platform, this.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getUrlPrefix() + "?" + urlArgs.toString();
    }

}
