package com.tencent.ysdk.shell;

/**
 * A named key-value store of settings.
 */
public interface PreferenceStore {
    String getString(String key, String defaultValue);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);
}
