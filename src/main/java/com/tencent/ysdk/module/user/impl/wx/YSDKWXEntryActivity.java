package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;

/**
 * The SDK's WeChat entry activity, used when the game has no wxapi.WXEntryActivity of its own:
 * WeChat starts it with its answer (a sign-in, a share), which goes to the SDK; then it closes and
 * the game comes back to the front.
 */
public class YSDKWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAnswer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this answer rather than the first one.
        setIntent(intent);
        handleAnswer(intent);
    }

    private void handleAnswer(Intent intent) {
        YSDKApi.handleIntent(intent);
        // The activity finishes after every answer, so it never stays on top of the game.
        finish();
    }
}
