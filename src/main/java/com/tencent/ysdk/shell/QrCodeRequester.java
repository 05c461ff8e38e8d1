package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.security.SecureRandom;

/**
 * Asks the server (/auth/wx_scan_code_login) for the signed parameters WeChat's QR login needs.
 */
public class QrCodeRequester {
    /** The scope asked for, the same as the app login's. */
    private static final String SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";

    public interface Callback {
        void onSuccess(String appId, String scope, String nonceStr, String timestamp, String signature);

        void onFail(int ret, String msg);
    }

    /** The presenter is the one asking; the answer goes to the callback of each request. */
    public QrCodeRequester(WxQrCodePresenter presenter) {
    }

    public void request(final Callback callback) {
        String appId = SdkContext.getInstance().getWxAppId();
        // Each request gets a fresh nonce. What reaches onSuccess comes from the server's answer,
        // not from these arguments.
        WxScanLoginRequest request = new WxScanLoginRequest("", appId, SCOPE, newNonce(), "",
                new ObjectCallback() {
                    @Override
                    public void onResult(Object result) {
                        WxScanLoginResponse response = (WxScanLoginResponse) result;
                        // A ret of 0 with no signature still counts as failure, so onFail can be
                        // called with ret 0.
                        if (response.ret == 0 && response.signature != null) {
                            callback.onSuccess(response.appId, response.scope, response.nonceStr,
                                    response.timestamp, response.signature);
                        } else {
                            callback.onFail(response.ret, response.msg);
                        }
                    }
                });
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Takes 16 bytes from SecureRandom and writes each as two lowercase hex digits, so the result
     * is always 32 characters; a byte of 10 gives "0a" and -1 gives "ff".
     */
    private static String newNonce() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
