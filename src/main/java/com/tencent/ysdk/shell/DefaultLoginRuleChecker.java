/*
 * Stamps the login type on the phone login result, then lets AntiAddictionManager judge the login
 * data and answers through a callback. Real-name and visitor outcomes overwrite the result's ret,
 * flag and msg and hand it back as a login result. An allowed login instead passes the untouched
 * result together with the anti-addiction answer. The boolean from checkLoginRules is returned
 * unchanged.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * Hands a verified phone login to the anti-addiction rules; when they take over, their outcome is
 * written into the login result and delivered to the listener.
 */
public class DefaultLoginRuleChecker implements LoginRuleChecker {
    /**
     * Set through setListener before checkRules; while null, every outcome is dropped silently.
     */
    private LoginResultListener listener;

    @Override
    public void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean checkRules(final PhoneLoginRet ret, JSONObject judgeLoginData, JSONObject visitorLoginData,
                              int loginType, String phone) {
        // Set before the check so that every delivered result carries the type.
        ret.setLoginType(loginType);
        return AntiAddictionManager.getInstance().checkLoginRules(judgeLoginData, visitorLoginData,
                new AntiAddictCallback() {
                    @Override
                    public void onRealNameRequired() {
                        deliver(1, 3103, "user need register realname");
                    }

                    @Override
                    public void onRealNameNotRegistered() {
                        deliver(1, 3101, "user not register realname");
                    }

                    @Override
                    public void onVisitorLogin() {
                        deliver(0, 0, "visitor login");
                    }

                    @Override
                    public void onVisitorSwitch(int visitorSwitch) {
                        // The switch value is ignored; this case is delivered exactly like a plain
                        // visitor login, with ret 0 and flag 0.
                        deliver(0, 0, "visitor login");
                    }

                    @Override
                    public void onLoginAllowed(AntiAddictRet antiAddictRet) {
                        if (listener != null) {
                            listener.onAntiAddictResult(ret, antiAddictRet);
                        }
                    }

                    // Mutates the same PhoneLoginRet that was passed in. For example,
                    // onRealNameRequired leaves ret 1, flag 3103 on it before the listener sees
                    // it.
                    private void deliver(int code, int flag, String msg) {
                        ret.ret = code;
                        ret.flag = flag;
                        ret.msg = msg;
                        if (listener != null) {
                            listener.onLoginResult(ret);
                        }
                    }
                }, false);
    }
}
