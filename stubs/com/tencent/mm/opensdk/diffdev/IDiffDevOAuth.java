// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.diffdev): only what YSDK calls.
package com.tencent.mm.opensdk.diffdev;

/** QR-code ("different device") WeChat authorisation. */
public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
            OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();
}
