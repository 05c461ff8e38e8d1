// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.diffdev): only what YSDK calls.
package com.tencent.mm.opensdk.diffdev;

import java.util.ArrayList;
import java.util.List;

public class DiffDevOAuthFactory {
    private static IDiffDevOAuth instance;

    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (instance == null) {
            instance = new StandInOAuth();
        }
        return instance;
    }

    /**
     * Without the WeChat service no QR code can be fetched: auth answers every listener with a
     * normal error.
     */
    private static class StandInOAuth implements IDiffDevOAuth {
        private final List<OAuthListener> listeners = new ArrayList<>();

        @Override
        public boolean auth(String appId, String scope, String nonceStr, String timeStamp,
                String signature, OAuthListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            for (OAuthListener l : new ArrayList<>(listeners)) {
                l.onAuthFinish(OAuthErrCode.WechatAuth_Err_NormalErr, null);
            }
            return false;
        }

        @Override
        public boolean stopAuth() {
            return true;
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }
    }
}
