/*
 * Keeps cloud configs in one static concurrent map, keyed by config level, in a lazily created
 * singleton. addConfig stores a config unless a newer version is already held for its level.
 * isEnabled reads the cloud-channel switch from the most specific config present. isSupported asks
 * every stored config whether a function is whitelisted. acceptGuid matches a guid against the
 * channel name.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cloud manager
 */
public class CloudManager {
    private static final Map configs = new ConcurrentHashMap();
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CloudManager instance = null;

    /**
     * Precedence is openid, then appid, then all. With no configs, or none at those levels, the
     * built-in default config is used.
     */
    private YsdkConfig findConfig() {
        if (configs.isEmpty()) {
            return YsdkConfig.DEFAULT_CONFIG;
        }
        String key;
        if (configs.containsKey("openid")) {
            key = "openid";
        } else if (configs.containsKey("appid")) {
            key = "appid";
        } else if (configs.containsKey("all")) {
            key = "all";
        } else {
            return YsdkConfig.DEFAULT_CONFIG;
        }
        return (YsdkConfig) configs.get(key);
    }

    public static CloudManager getInstance() {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) {
                    instance = new CloudManager();
                }
            }
        }
        return instance;
    }

    private void putConfig(@NonNull YsdkConfig config) {
        if (!configs.containsKey(config.getConfigLevel())) {
            configs.put(config.getConfigLevel(), config);
        } else {
            YsdkConfig storedConfig = (YsdkConfig) configs.get(config.getConfigLevel());
            // An equal version replaces the stored config, so re-adding version 3 over version 3
            // overwrites it. Version 2 over version 3 is dropped.
            if (storedConfig.getVersion() <= config.getVersion()) {
                configs.put(config.getConfigLevel(), config);
            }
        }
    }

    void addConfig(YsdkConfig config) {
        // Writes lock on the class so the version check and put are one step; reads in findConfig
        // and isSupported take no lock on the concurrent map.
        synchronized (CloudManager.class) {
            if (config != null) {
                Logger2.log("YSDK.YSDKConfigManager", "addYSDKConfig config= " + config.toString());
                putConfig(config);
            }
        }
    }

    /**
     * Returns true as soon as any level's config whitelists the function. An empty name or an
     * empty map gives false, and the default config is not consulted.
     */
    public boolean isSupported(String function) {
        if (TextUtils.isEmpty(function)) {
            return false;
        }

        if (CloudManager.configs.isEmpty()) {
            return false;
        }
        for (Map.Entry entry : (Set<Map.Entry>) CloudManager.configs.entrySet()) {
            if (entry == null) {
                continue;
            } else {
                YsdkConfig config = ((YsdkConfig) entry.getValue());
                if (config.isWhiteListed(function)) {
                    return true;
                }
                continue;
            }
        }
        return false;
    }

    private CloudManager() {
    }

    /**
     * A cloud debug request is for this session only when its guid is the app-store guid the
     * cloud game was launched with.
     */
    public boolean acceptGuid(String guid) {
        // A null or empty guid never matches, even if the channel name is also empty.
        String sessionGuid = SdkDelegate.getChannelName();
        return !TextUtils.isEmpty(guid) && guid.equals(sessionGuid);
    }

    /*
     * 根据配置表获取是否开启
     */
    public boolean isEnabled() {
        return findConfig().isCloudChannelSwitch();
    }

}
