package com.tencent.ysdk.module.cloud;

/**
 * Cloud settings (server-side SDK configuration and patches).
 */
public interface ICloudSettingApi {
    /** Pulls the settings; timing 0 at start-up, 1 after a login. */
    void pullCloudSettings(int timing);
}
