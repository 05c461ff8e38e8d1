package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Hosts the SDK login dialog: it hands itself to the login UI, which finishes it when the dialog
 * goes away.
 */
public class YSDKLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IYSDKLoginUi ui = YSDKLoginManager.getInstance().getLoginUi();
        // With no UI configured the activity closes at once, so an empty window is not left on
        // screen.
        if (ui == null) {
            finish();
            return;
        }
        ui.startLogin(this);
    }

    /** QQ's sign-in, started from the login dialog, answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK, which QQ sign-in needs to finish.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        IYSDKLoginUi ui = YSDKLoginManager.getInstance().getLoginUi();
        // isFinishing skips destroys done for recreation, such as on rotation, so the UI is torn
        // down only when the activity really goes.
        if (ui != null && isFinishing()) {
            ui.onActivityDestroy();
        }
        super.onDestroy();
    }
}
