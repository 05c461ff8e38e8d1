/*
 * Stores and reads simple values in one private SharedPreferences file named sp_data, reached
 * through the SDK context. The Java type of the value or default picks the typed getter or putter.
 * Every write goes through EditorApplyHelper, which calls the asynchronous apply() through
 * reflection. If apply() is missing or fails, it falls back to a blocking commit().
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConfigStore {
    /**
     * A default that is null or of an unlisted type returns null without reading the file. If the
     * key holds a different type than the default, SharedPreferences throws ClassCastException.
     */
    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences preferences = SdkContext.getInstance().getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else {
            return defaultValue instanceof Long ? preferences.getLong(key, (Long) defaultValue) : null;
        }
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = SdkContext.getInstance().getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        ConfigStore.EditorApplyHelper.applyEditor(editor);
    }

    /**
     * Any value other than String, Integer, Boolean, Float or Long is stored as its toString()
     * text, so value must not be null. Reading it back needs a String default.
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = SdkContext.getInstance().getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        ConfigStore.EditorApplyHelper.applyEditor(editor);
    }

    private static class EditorApplyHelper {
        /**
         * Looked up once, when the nested class is first loaded, and shared by every later write.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * Exceptions from the reflective call are swallowed so that control reaches the commit()
         * fallback.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }

            // falls back to a synchronous commit when apply() is unavailable or fails
            editor.commit();
        }
    }
}
