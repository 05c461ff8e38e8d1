package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "plugin_rules": of the rules this host can use, the one with the highest plugin version is
 * handed to PluginDownloadManager.startDownload.
 */
public class PluginRuleHandler implements RuleHandler {
    @Override
    public void handleRules(JSONArray rules) {
        PluginConfig best = null;
        // An empty array leaves best null, so nothing is downloaded.
        for (int i = 0; i < rules.length(); i++) {
            JSONObject item = rules.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (item == null) {
                continue;
            }
            PluginConfig config = PluginConfig.fromJson(item);
            // The strict > keeps the earlier of two rules with the same version. download_switch
            // is not checked, so the chosen rule may have downloading off; startDownload then only
            // cleans up.
            if (config.isValid() && (best == null || config.getPluginVersion() > best.getPluginVersion())) {
                best = config;
            }
        }
        Context context = SdkContext.getInstance().getCurrentApplication();
        if (best == null || context == null) {
            Logger2.debug("YSDK_PLUGIN", "no plugin rule for this host");
            return;
        }
        PluginDownloadManager.getInstance().startDownload(context, best);
    }
}
