/*
 * Adapts one SharedPreferences handle to PreferenceStore: string reads and both kinds of write go
 * through PreferenceHelper, and only boolean reads touch the handle directly.
 */
package com.tencent.ysdk.shell;

import android.content.SharedPreferences;

/**
 * PreferenceStore over one SharedPreferences file; writes go through PreferenceHelper (apply).
 */
public class SharedPreferenceStore implements PreferenceStore {

    private final SharedPreferences sp;

    public SharedPreferenceStore(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return PreferenceHelper.getStringPref(sp, key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        PreferenceHelper.putStringPref(sp, key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // With no SharedPreferences handle, the caller's default comes back instead of a
        // NullPointerException.
        return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        PreferenceHelper.putBooleanPref(sp, key, value);
    }
}
