package com.tencent.ysdk.shell;

import org.json.JSONArray;

/**
 * "ysdk_rules": each item is a YsdkConfig added to CloudManager (YsdkConfigResolver).
 */
public class YsdkRuleHandler extends YsdkConfigResolver implements RuleHandler {
    @Override
    public void handleRules(JSONArray rules) {
        // Failures are logged inside resolve and never reach the caller of handleRules.
        resolve(rules);
    }
}
