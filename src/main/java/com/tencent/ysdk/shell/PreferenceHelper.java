/*
 * Null-tolerant wrappers around SharedPreferences. A null store or an empty key makes a read
 * return the caller's default and makes a write do nothing; otherwise each write opens an editor,
 * puts one value and applies it.
 */
package com.tencent.ysdk.shell;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceHelper {

    /**
     * defVal is also returned when the key is absent, while a key holding a non-string value makes
     * getString throw ClassCastException.
     */
    public static String getStringPref(SharedPreferences sharedPreferences, String prefKey, String defVal) {
        if (sharedPreferences == null) {
            return defVal;
        }
        if (TextUtils.isEmpty(prefKey)) {
            return defVal;
        }
        return sharedPreferences.getString(prefKey, defVal);
    }

    public static void putBooleanPref(SharedPreferences sharedPreferences, String prefKey, boolean prefVal) {
        if (sharedPreferences == null) {
            return;
        }
        if (TextUtils.isEmpty(prefKey)) {
            return;
        }
        SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
        if (sharedEditor == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedEditor.putBoolean(prefKey, prefVal);
        // apply 是异步写文件的，如果担心 app 退出速度过快的问题，可以使用 commit
        editor.apply();
    }

    /**
     * A null prefVal is passed through, and on Android putString with null removes the key.
     */
    public static void putStringPref(SharedPreferences sharedPreferences, String prefKey, String prefVal) {
        if (sharedPreferences == null) {
            return;
        }
        if (TextUtils.isEmpty(prefKey)) {
            return;
        }
        SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
        if (sharedEditor == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedEditor.putString(prefKey, prefVal);
        editor.apply();
    }

}
