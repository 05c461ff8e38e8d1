/*
 * Opens the private SharedPreferences file named configName in the current application and wraps
 * it in a new SharedPreferenceStore on each call.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.SdkContext;

/*
 * 记录一些配置到本地
 */
public class PreferenceStoreFactory {

    public static PreferenceStore getPreferenceStore(String configName) {
        Context context = SdkContext.getInstance().getCurrentApplication();
        SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        return new SharedPreferenceStore(sp);
    }
}
