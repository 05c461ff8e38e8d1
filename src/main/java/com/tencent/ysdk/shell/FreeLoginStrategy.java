/*
 * Logs in from cloud-game info. Invalid info fails at once with onLoginFailed. Otherwise a
 * free-login request is queued on RequestDispatcher, and its response becomes either a
 * LoginResult2 passed to onLoginSuccess or an onLoginFailed carrying the server's error code and
 * message.
 */
package com.tencent.ysdk.shell;

public class FreeLoginStrategy implements ResultListener {

    @Override
    public void onResult(CGInfo info, LoginCallback callback) {
        Logger2.debug("YSDK.FreeLoginStrategy", "start login");
        if (!CGInfo.isValidInfo(info)) {
            Logger2.debug("YSDK.FreeLoginStrategy", "cgInfo inValid");
            callback.onLoginFailed(103102, "free login params invalid");
            return;
        }
        // Taken before the request is built, so the result's start time covers the whole round
        // trip.
        long startTime = System.currentTimeMillis();
        CloudGameFreeLoginRequest request = new CloudGameFreeLoginRequest(info, new ObjectCallback<LoginResponse>() {
            @Override
            public void onResult(LoginResponse response) {
                Logger2.debug("YSDK.FreeLoginStrategy", "login response " + response.ret);
                if (response.ret == 0) {
                    LoginResult2 loginResult = LoginResult2.create(info);
                    loginResult.setStartTime(startTime);
                    loginResult.setLoginInfo(response.loginInfo);
                    loginResult.setTokenInfo(response.tokenInfo);
                    callback.onLoginSuccess(loginResult);
                } else {
                    callback.onLoginFailed(response.errorCode, response.msg);
                }

            }
        });

        RequestDispatcher.getInstance().send(request);
        // send only queues the request, so this is logged before the response callback can run.
        Logger2.debug("YSDK.FreeLoginStrategy", "login finish");
    }
}
