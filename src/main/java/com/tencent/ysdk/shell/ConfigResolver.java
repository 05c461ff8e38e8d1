/*
 * Walks the top-level keys of a configuration JSON object and hands each key's array to the
 * handler class registered for that key, creating a fresh handler by reflection for every key.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigResolver {

    /**
     * Maps a top-level config key to the RuleHandler class that processes its array; keys missing
     * from this map are ignored.
     */
    private static final HashMap ruleClasses = new HashMap();

    static {
        ruleClasses.put("ysdk_rules", YsdkRuleHandler.class);
        ruleClasses.put("plugin_rules", PluginRuleHandler.class);
    }

    /**
     * 分发每个模块的配置规则
     */
    private void dispatchRules(String name, JSONArray jsonArray) {
        if (TextUtils.isEmpty(name) || jsonArray == null) {
            return;
        }

        Class<?> ruleClass = (Class) ruleClasses.get(name);
        if (ruleClass == null) {
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor; if creation fails the
            // exception is printed and only this key's rules are skipped.
            Object handler = ruleClass.newInstance();
            if (handler instanceof RuleHandler) {
                ((RuleHandler)handler).handleRules(jsonArray);
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始规则处理
     */
    public void resolveConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Logger.d("YSDK_NEW_CONFIG", "resolveConfig: " + jsonObject.toString());
        Iterator<String> rules = jsonObject.keys();
        while (rules.hasNext()) {
            String rule = rules.next();
            // optJSONArray gives null for a value that is not an array, and dispatchRules then
            // returns, so {"ysdk_rules":[...], "other":[...], "flag":true} reaches only
            // YsdkRuleHandler.
            JSONArray rulesArray = jsonObject.optJSONArray(rule);
            dispatchRules(rule, rulesArray);
        }
    }

}
