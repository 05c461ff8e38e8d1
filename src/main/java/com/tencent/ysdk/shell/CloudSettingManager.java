package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Pulls the cloud settings (sdk_conf, dex_info); CloudSettingsResponse applies them through
 * PatchManager.
 */
public class CloudSettingManager implements ICloudSettingApi {
    private static volatile CloudSettingManager instance;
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
            return getUrlPrefix() + "?" + buildQuery(ePlatform.getEnum(ret.platform), ret.open_id)
                    + "&timing=" + timing;
        }

        @Override
        protected void onResponse(int code, JsonWrapper json) {
            CloudSettingsResponse response = new CloudSettingsResponse();
            response.parse(code, json);
            if (response.ret == 0) {
                lastResponse = response;
            }
        }

        @Override
        protected void onError(int code, String responseBody) {
            Logger2.warn("YSDK_CLOUD", "pullCloudSettings failed: " + code + " " + responseBody);
        }
    }
}
