package com.tencent.ysdk.shell;

import org.json.JSONArray;

/**
 * Handles one rule array of the hot-update config (see ConfigResolver).
 */
public interface RuleHandler {
    /**
     * Each call gets one rule array; what its entries hold is up to each handler.
     */
    void handleRules(JSONArray rules);
}
