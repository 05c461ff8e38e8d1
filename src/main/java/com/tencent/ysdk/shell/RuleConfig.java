package com.tencent.ysdk.shell;

/**
 * The login rules a pending real-name check was made with: the judge and visitor replies and
 * whether the login may show pages (silent logins may not).
 */
public class RuleConfig {
    public final LoginJudgeModel judge;
    public final LoginJudgeModel visitor;
    public final boolean silent;

    /**
     * The references are final, so changed rules need a new RuleConfig.
     */
    public RuleConfig(LoginJudgeModel judge, LoginJudgeModel visitor, boolean silent) {
        this.judge = judge;
        this.visitor = visitor;
        this.silent = silent;
    }
}
