/*
 * getInstance delegates to CloudSettingManager, so both names give the same singleton.
 */
package com.tencent.ysdk.shell;

/**
 * Another name for CloudSettingManager.
 */
public final class CloudSettingsManager {
    private CloudSettingsManager() {
    }

    public static CloudSettingManager getInstance() {
        return CloudSettingManager.getInstance();
    }
}
