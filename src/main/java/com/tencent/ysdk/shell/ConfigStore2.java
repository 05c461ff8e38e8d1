package com.tencent.ysdk.shell;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of assets/ysdkconf.ini (a Properties file), read once by load() and again by
 * flush(). Values are trimmed; a missing key gives the caller's default.
 */
public class ConfigStore2 {
    private static final String FILE_NAME = "ysdkconf.ini";
    /**
     * volatile is needed by the double-checked locking in getInstance.
     */
    private static volatile ConfigStore2 instance;
    private final Properties props = new Properties();
    /**
     * Written under the lock, but isEnabled reads it without one.
     */
    private boolean loaded;

    private ConfigStore2() {
    }

    public static ConfigStore2 getInstance() {
        if (instance == null) {
            synchronized (ConfigStore2.class) {
                if (instance == null) {
                    instance = new ConfigStore2();
                }
            }
        }
        return instance;
    }

    public synchronized void load() {
        // Once read, load returns at once. A failed read leaves loaded false, so the next call
        // tries again.
        if (loaded) {
            return;
        }
        Context context = SdkContext.getInstance().getApplication();
        // Before the application context exists nothing is read, and getters return their
        // defaults.
        if (context == null) {
            Logger2.warn("YSDK", "ysdkconf.ini: no context yet");
            return;
        }
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            props.load(in);
            loaded = true;
        } catch (Exception e) {
            Logger2.warn("YSDK_DOCTOR", "read " + FILE_NAME + " failed: " + e.getMessage());
        }
    }

    /** Drops the values read so far and reads the file again. */
    public synchronized void flush() {
        // This also drops putString and putBoolean overrides, including the cloud settings, until
        // they are applied again.
        props.clear();
        loaded = false;
        load();
    }

    /** True once the file has been read. */
    public boolean isEnabled() {
        return loaded;
    }

    public String getString(String key, String defaultValue) {
        load();
        String value = props.getProperty(key);
        // An empty value counts as missing. " 5 " gives "5", but a blank value gives "".
        return TextUtils.isEmpty(value) ? defaultValue : value.trim();
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Integer.decode also reads "0x1F" as 31 and "010" as octal 8. A blank value fails and
            // gives the default.
            return Integer.decode(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Overrides a switch in memory (until the next flush); getBoolean/SwitchConfig then see it. */
    public synchronized void putBoolean(String key, boolean value) {
        load();
        props.setProperty(key, String.valueOf(value));
    }

    /** Overrides a setting in memory (until the next flush), as the cloud settings do. */
    public synchronized void putString(String key, String value) {
        load();
        // value must not be null, since Properties rejects null values.
        props.setProperty(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        // Only "true" in any case is true. "1", "yes" and a blank value give false, not the
        // default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
