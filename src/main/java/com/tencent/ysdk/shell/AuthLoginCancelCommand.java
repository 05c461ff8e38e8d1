/*
 * Turns a decoded command payload into a failed login result: the constructor decodes and keeps
 * the payload, and execute moves onto the current activity's UI thread to parse it, build a
 * UserLoginRet, store it in LoginManager and report the failure. The nested response type keeps
 * only the login state and channel from the JSON, and both the platform and the error code are
 * derived from those two numbers. Problems are caught rather than thrown: an empty or bad payload
 * falls back to a shared empty response, and other exceptions are logged.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;

import com.tencent.ysdk.shell.framework.SdkContext;

public class AuthLoginCancelCommand extends NamedBase {
    private String payload;

    public AuthLoginCancelCommand(String command) {
        super(command);
        payload = CommandDecoder.decode(command);
        Logger2.debug("YSDK_CG_LOGIN", "AuthLoginCancelOrFailCommand " + payload);
    }

    @Override
    public void execute() {
        // With no current activity nothing is stored or reported, so the result is dropped without
        // a trace.
        Activity activity = SdkContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reportLoginFailure();
                }
            });
        }
    }

    private void reportLoginFailure() {
        try {
            // An empty or unparsable payload yields EMPTY_RESPONSE, whose fields are both 0, so
            // the result becomes platform QQ with ret 1001.
            AuthLoginResponse authResponse = AuthLoginResponse.parse(payload);
            UserLoginRet loginRet = new UserLoginRet();
            loginRet.platform = authResponse.getPlatform().val();
            loginRet.ret = authResponse.getErrorCode();
            loginRet.setLoginType(0);
            loginRet.flag = 8005;
            loginRet.msg = "auth login cancel or fail";

            // The result is stored before reporting, so LoginManager holds it even if the report
            // call throws; the catch below then only logs.
            LoginManager.getInstance().setLoginRet(loginRet);
            EventReporter.reportLoginFail(
                    loginRet.ret,
                    loginRet.msg,
                    loginRet.platform,
                    loginRet.open_id,
                    null,
                    System.currentTimeMillis() / 1000,
                    true,
                    ReportType.Default,
                    ""
            );
            Logger2.debug("YSDK_CG_LOGIN", "execute finish");
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "AuthLoginCancelOrFailCommand execute fail." + e.getMessage());
        }
    }

    private static class AuthLoginResponse {

        /**
         * Shared fallback with loginState and loginChannel both 0; every empty or failed parse
         * returns this same instance, so it must not be modified.
         */
        private static final AuthLoginResponse EMPTY_RESPONSE = new AuthLoginResponse();

        int loginState;
        int loginChannel;

        public static AuthLoginResponse parse(String payload) {
            if (TextUtils.isEmpty(payload)) {
                return EMPTY_RESPONSE;
            }
            try {
                AuthLoginResponse response = new AuthLoginResponse();
                JSONObject jsonObj = new JSONObject(payload);
                String guid = jsonObj.optString("guid");
                String errMsg = jsonObj.optString("errMsg");
                String yybOpenId = jsonObj.optString("yybOpenId");
                // optInt yields 0 for a missing key, so a payload without loginState reads as
                // cancelled and one without loginChannel as QQ.
                response.loginState = jsonObj.optInt("loginState");
                int errCode = jsonObj.optInt("errCode");
                response.loginChannel = jsonObj.optInt("loginChannel");
                return response;
            } catch (Exception e) {
                Logger2.debug("YSDK_CG_LOGIN", "AuthLoginCancelOrFailResponse parse fail." + e.getMessage());
            }

            return EMPTY_RESPONSE;
        }

        public ePlatform getPlatform() {
            if (loginChannel == 0) {
                return ePlatform.QQ;
            } else if (loginChannel == 1) {
                return ePlatform.WX;
            } else {
                return ePlatform.None;
            }
        }

        /**
         * Example: channel 1 with state 1 gives 2004, and channel 0 with state 0 gives 1001. Any
         * other channel, or a state other than 0 or 1, falls through to -1.
         */
        public int getErrorCode() {
            if (loginChannel == 0) {
                if (isCancelled()) {
                    return 1001;
                } else if (isFailed()) {
                    return 1002;
                }
            } else if (loginChannel == 1) {
                if (isCancelled()) {
                    return 2002;
                } else if (isFailed()) {
                    return 2004;
                }
            }

            return -1;
        }

        public boolean isCancelled() {
            return loginState == 0;
        }

        public boolean isFailed() {
            return loginState == 1;
        }
    }
}
