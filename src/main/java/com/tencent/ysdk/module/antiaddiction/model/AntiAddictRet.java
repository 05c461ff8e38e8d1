package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/**
 * An anti-addiction instruction as handed to the game: type 1 tip, 2 logout, 3 open url.
 */
public class AntiAddictRet extends BaseRet {
    /**
     * These match SingleInstructionModel.type, which is copied through unchanged.
     */
    public static final int TYPE_TIPS = 1;
    public static final int TYPE_LOGOUT = 2;
    public static final int TYPE_OPEN_URL = 3;

    public int type;
    public String title = "";
    public String content = "";
    public int modal;
    public String ruleFamily = "";
    public String url = "";
    public String traceId = "";

    /**
     * Always builds a success result (ret 0, flag Succ). The model's values replace the empty
     * defaults, and its msg becomes content.
     */
    public AntiAddictRet(SingleInstructionModel model, String traceId) {
        ret = 0;
        flag = eFlag.Succ;
        type = model.type;
        title = model.title;
        content = model.msg;
        modal = model.modal;
        ruleFamily = model.ruleFamily;
        url = model.url;
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "AntiAddictRet{type=" + type + ", title=" + title + ", content=" + content + ", modal="
                + modal + ", ruleFamily=" + ruleFamily + ", url=" + url + ", traceId=" + traceId + "}";
    }
}
