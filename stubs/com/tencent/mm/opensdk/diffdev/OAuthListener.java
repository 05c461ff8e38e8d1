// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.diffdev): only what YSDK calls.
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String path, byte[] qrCodeData);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
