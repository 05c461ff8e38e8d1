/*
 * Turns in-game login parameters into a platform login. Invalid parameters fail at once with code
 * 103104. QQ sends a code-login request whose response is turned into a login result for the QQ
 * API. WeChat builds a token from the proxy code and hands it to the WeChat login manager. Any
 * other platform fails with 8004.
 */
package com.tencent.ysdk.shell;

public class GameInnerLoginHandler implements ResultListener {
    private static final String TAG = "YSDK_CG_LOGIN";
    @Override
    public void onResult(CGInfo cgInfo, LoginCallback callback) {
        if (!CGInfo.isValidInfo(cgInfo)){
            callback.onLoginFailed(103104, "free login params invalid");
            return;
        }
        //登录参数有效
        Logger2.a(TAG, "gameInner login");
        dispatchLogin(cgInfo, callback);

    }

    private void dispatchLogin(CGInfo cgInfo, LoginCallback callback) {
        switch (cgInfo.getPlatform()) {
            case QQ:
                handleQqLogin(cgInfo);
                break;
            case WX:
                handleWxLogin(cgInfo);
                break;
            default:
                // Only this branch reports back through the callback; the QQ and WeChat branches
                // hand off without calling it, so their outcome comes from the managers they call.
                callback.onLoginFailed(8004, "no support this platform:" + cgInfo.getPlatform().pfStr());
                return;
        }
    }

    private void handleWxLogin(CGInfo cgInfo) {
        WxToken wxToken = new WxToken();
        // The token carries ret 0 and flag 0 with empty pf values, the proxy code in its code
        // field, and the time of this call as its creation stamp.
        wxToken.ret = 0;
        wxToken.flag = 0;
        wxToken.code = cgInfo.getProxyCode();
        wxToken.create_timestamp = System.currentTimeMillis();
        wxToken.pf = "";
        wxToken.pf_key = "";
        WxLoginManager.getInstance().handleToken(wxToken);
    }

    private void handleQqLogin(CGInfo cgInfo) {
        Logger2.a(TAG, "handleQQGameInnerLogin");

        QqCodeLoginRequest qqCodeLoginRequest = new QqCodeLoginRequest(cgInfo, new ObjectCallback<QqCodeLoginResponse>() {
            @Override
            public void onResult(QqCodeLoginResponse qqCodeLoginResponse) {
                // The response is converted and passed straight on; this callback does no ret
                // check of its own.
                LoginResult loginResult = qqCodeLoginResponse.toLoginResult();
                QQApi.getInstance().loginWithCloudRecord(loginResult);
            }
        });
        RequestDispatcher.getInstance().send(qqCodeLoginRequest);
    }
}
