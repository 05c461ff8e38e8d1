/*
 * Applies a login parameter map to SdkConfig and disables DbSwitch; nothing happens without a
 * packageName.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.util.Map;

public class LoginParamsApplier {
    public static void applyLoginParams(Map params) {

        String packageName = (String) params.get("packageName");

        if (TextUtils.isEmpty(packageName))
            return;
        SdkConfig.markInitialized();
        SdkConfig.setAppKey(packageName);

        // Once packageName is present, isLogin must be too; a missing value unboxes null and
        // throws.
        boolean isLogin = (Boolean) params.get("isLogin");

        SdkConfig.setDebugMode(isLogin);

        DbSwitch.getInstance().setEnabled(false);
    }
}
