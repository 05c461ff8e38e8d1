package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * Runs the anti-addiction login rules on a verified phone login.
 */
public interface LoginRuleChecker {
    /**
     * A login taken over by checkRules ends at this listener, so set it before calling checkRules.
     */
    void setListener(LoginResultListener listener);

    /**
     * @return true when the rules take over the login (its outcome then reaches the listener)
     */
    boolean checkRules(PhoneLoginRet ret, JSONObject judgeLoginData, JSONObject visitorLoginData,
                       int loginType, String phone);
}
