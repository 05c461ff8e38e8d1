package com.tencent.ysdk.shell;

import org.json.JSONArray;

/**
 * "ysdk_rules": each item is a YsdkConfig added to CloudManager (ConfigResolver2).
 */
public class YsdkRuleHandler extends ConfigResolver2 implements RuleHandler {
    @Override
    public void handleRules(JSONArray rules) {
        resolve(rules);
    }
}
