package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/**
 * One anti-addiction instruction from the server: type 1 tip, 2 logout, 3 open url; modal 1 means
 * the user cannot dismiss it.
 */
public class SingleInstructionModel {
    public int type;
    public String title;
    public String msg;
    public int modal;
    public String ruleFamily;
    public String url;

    /**
     * Missing keys do not throw. optInt gives 0 and optString gives an empty string, so an absent
     * type or modal reads as 0.
     */
    public SingleInstructionModel(JSONObject json) {
        type = json.optInt("type");
        title = json.optString("title");
        msg = json.optString("msg");
        modal = json.optInt("modal");
        ruleFamily = json.optString("ruleFamily");
        url = json.optString("url");
    }
}
