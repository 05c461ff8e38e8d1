package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the SDK login dialog: it hands itself to the login UI, which finishes it when the dialog
 * goes away.
 */
public class YSDKLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IYSDKLoginUi ui = YSDKLoginManager.getInstance().getLoginUi();
        if (ui == null) {
            finish();
            return;
        }
        ui.startLogin(this);
    }

    @Override
    protected void onDestroy() {
        IYSDKLoginUi ui = YSDKLoginManager.getInstance().getLoginUi();
        if (ui != null && isFinishing()) {
            ui.onActivityDestroy();
        }
        super.onDestroy();
    }
}
