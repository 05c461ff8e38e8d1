/*
 * A pull first re-applies the sdk_conf saved by an earlier pull when timing is 0, then sends a
 * request whose URL carries the login's platform, open id and timing. A response with ret 0
 * becomes lastResponse, and its sdkConf is saved and then applied key by key. Failures are only
 * logged, so the earlier settings and lastResponse stay.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Pulls the cloud settings (sdk_conf, dex_info); CloudSettingsResponse applies them through
 * PatchManager. sdk_conf is a JSON object of ysdkconf.ini settings (name -> value): it is kept in
 * sp_data and overrides the file's values (ConfigStore2, so SwitchConfig answers with them), from
 * the pull on and, at the next start, from the start-up pull on.
 */
public class CloudSettingManager implements ICloudSettingApi {
    private static final String KEY_SDK_CONF = "key_cloud_sdk_conf";
    private static volatile CloudSettingManager instance;
    /**
     * It is volatile so callers of getLastResponse on other threads see the latest response
     * assigned in onResponse.
     */
    private volatile CloudSettingsResponse lastResponse;

    private CloudSettingManager() {
    }

    public static CloudSettingManager getInstance() {
        if (instance == null) {
            synchronized (CloudSettingManager.class) {
                if (instance == null) {
                    instance = new CloudSettingManager();
                }
            }
        }
        return instance;
    }

    /** The settings of the last successful pull, or null. */
    public CloudSettingsResponse getLastResponse() {
        return lastResponse;
    }

    @Override
    public void pullCloudSettings(final int timing) {
        Logger2.info("YSDK_CLOUD", "pullCloudSettings timing=" + timing);
        // Timing 0 is the start-up pull. Applying the saved text first puts the last run's
        // overrides in effect before the network answers. With the default "", nothing is applied.
        if (timing == 0) {
            applySdkConf(String.valueOf(ConfigStore.getValue(KEY_SDK_CONF, "")));
        }
        RequestDispatcher.getInstance().send(new CloudSettingsRequest(timing));
    }

    private class CloudSettingsRequest extends BaseRequest {
        private final int timing;

        CloudSettingsRequest(int timing) {
            super("/config/cloud_settings");
            this.timing = timing;
        }

        @Override
        protected String buildUrl() {
            UserLoginRet ret = LoginManager.getInstance().getLoginRet();
            // The stored platform int of the current login is turned into an ePlatform before it
            // is placed in the query.
            return getUrlPrefix() + "?" + buildQuery(ePlatform.getEnum(ret.platform), ret.open_id)
                    + "&timing=" + timing;
        }

        @Override
        protected void onResponse(int code, JsonWrapper json) {
            CloudSettingsResponse response = new CloudSettingsResponse();
            response.parse(code, json);
            // A non-zero ret keeps the previous lastResponse and the stored sdk_conf.
            if (response.ret == 0) {
                lastResponse = response;
                // The text is saved before it is applied, so the next start-up pull re-applies the
                // same settings.
                ConfigStore.putValue(KEY_SDK_CONF, response.sdkConf);
                applySdkConf(response.sdkConf);
            }
        }

        @Override
        protected void onError(int code, String responseBody) {
            Logger2.warn("YSDK_CLOUD", "pullCloudSettings failed: " + code + " " + responseBody);
        }
    }

    private static void applySdkConf(String sdkConf) {
        // Applying only adds or overwrites keys; keys absent from a new sdk_conf keep the values
        // already in ConfigStore2.
        if (StringUtils.isEmpty(sdkConf)) {
            return;
        }
        try {
            org.json.JSONObject conf = new org.json.JSONObject(sdkConf);
            java.util.Iterator<String> keys = conf.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives the string form of non-string values, e.g. true becomes "true"
                // and 5 becomes "5", which getBoolean and getInt then parse.
                ConfigStore2.getInstance().putString(key, conf.optString(key));
            }
        } catch (Exception e) {
            // A malformed text fails in the JSONObject constructor, before any key is written, so
            // current values stay as they are.
            Logger2.warn("YSDK_CLOUD", "sdk_conf is not a settings object: " + sdkConf);
        }
    }
}
