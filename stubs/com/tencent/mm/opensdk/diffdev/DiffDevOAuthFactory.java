// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.diffdev): only what YSDK calls.
package com.tencent.mm.opensdk.diffdev;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DiffDevOAuthFactory {
    private static StandInOAuth instance;

    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (instance == null) {
            instance = new StandInOAuth();
        }
        return instance;
    }

    /**
     * A WeChat user scans the QR code shown and confirms on the phone: the listeners hear the scan,
     * then the auth code (the account and a nonce derived from the signed request). False when no QR code is
     * up.
     */
    public static synchronized boolean scanAndConfirm(String wxUser) {
        return instance != null && instance.confirm(wxUser);
    }

    /**
     * auth with a complete signed request shows a QR code (its image bytes carry the code's
     * address) and waits for a scan; an incomplete one fails at once with a normal error. Answers
     * come on the main thread, as WeChat's do.
     */
    private static class StandInOAuth implements IDiffDevOAuth {
        private final List<OAuthListener> listeners = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private String pendingSignature;

        @Override
        public synchronized boolean auth(String appId, String scope, String nonceStr, String timeStamp,
                String signature, OAuthListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            final List<OAuthListener> all = new ArrayList<>(listeners);
            if (isEmpty(appId) || isEmpty(nonceStr) || isEmpty(timeStamp) || isEmpty(signature)) {
                main.post(() -> {
                    for (OAuthListener l : all) {
                        l.onAuthFinish(OAuthErrCode.WechatAuth_Err_NormalErr, null);
                    }
                });
                return false;
            }
            pendingSignature = signature;
            final String path = "https://open.weixin.qq.com/connect/qrcode/" + Integer.toHexString(signature.hashCode());
            main.post(() -> {
                for (OAuthListener l : all) {
                    // The bytes here are the address's UTF-8 text, not a QR image as WeChat sends,
                    // so decoding them as a bitmap gives null.
                    l.onAuthGotQrcode(path, path.getBytes(StandardCharsets.UTF_8));
                }
            });
            return true;
        }

        synchronized boolean confirm(String wxUser) {
            if (pendingSignature == null) {
                return false;
            }
            // WeChat's one-time code: "<account>.<nonce>", the nonce from this QR code's signature.
            final String code = wxUser + "." + Integer.toHexString((pendingSignature + "|" + wxUser).hashCode());
            pendingSignature = null;
            final List<OAuthListener> all = new ArrayList<>(listeners);
            main.post(() -> {
                for (OAuthListener l : all) {
                    l.onQrcodeScanned();
                    l.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
                }
            });
            return true;
        }

        @Override
        public synchronized boolean stopAuth() {
            pendingSignature = null;
            return true;
        }

        @Override
        public synchronized void removeAllListeners() {
            listeners.clear();
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }
    }
}
