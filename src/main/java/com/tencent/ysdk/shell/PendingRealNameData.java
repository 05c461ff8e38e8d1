/*
 * Holds an anti-addiction result together with its rule config and callback. All three are fixed
 * at construction and read back through getters.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class PendingRealNameData {

    private AntiAddictRet antiAddictRet;

    private RuleConfig ruleConfig;

    private AntiAddictCallback antiAddictCallback;

    public PendingRealNameData(AntiAddictRet antiAddictRet, RuleConfig ruleConfig, AntiAddictCallback antiAddictCallback) {
        this.antiAddictRet = antiAddictRet;
        this.antiAddictCallback = antiAddictCallback;
        this.ruleConfig = ruleConfig;
    }

    public AntiAddictRet getAntiAddictRet() {
        return antiAddictRet;
    }

    public AntiAddictCallback getAntiAddictCallback() {
        return antiAddictCallback;
    }

    public RuleConfig getRuleConfig() {
        return ruleConfig;
    }
}
