/*
 * Shows the SDK's debug icon over the game activity and drives its panel. The icon appears only
 * after a delay; tapping it opens a DebugPanel whose info text and copy button both carry the
 * package line; the test button changes the stored HTTP domain; the two anti-addiction buttons
 * reach the game's AntiAddictListener; and the close button removes the panel. Views are found
 * through the Screen helper, by class and text or by resource id name.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import java.util.ArrayList;
import java.util.List;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugIconTest {

    @Test
    public void debugIconOpensThePanelWhoseButtonsWork() {
        AppHost.start();
        Activity game = AppHost.launchAgreed();
        List<String> notices = new ArrayList<>();
        // Each notice becomes one string with its kind, type and title, so the later count of 2
        // means the two buttons produced two notices between them.
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                notices.add("login " + ret.type + " " + ret.title);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                notices.add("time " + ret.type + " " + ret.title);
            }
        });
        YSDKApi.showDebugIcon(game);
        AppHost.idle(1000);
        assertEquals(null, Screen.find(game, TextView.class, "DEBUG"));
        // The icon is still absent after 1000 ms and present after 3500 ms in all, so it appears
        // somewhere between the two.
        AppHost.idle(2500);
        View icon = Screen.find(game, TextView.class, "DEBUG");
        assertNotNull(icon);

        Screen.tap(icon);
        AppHost.idle(100);
        View panel = Screen.find(game, com.tencent.ysdk.shell.DebugPanel.class, null);
        assertNotNull(panel);
        TextView info = (TextView) Screen.byId(panel, "com_tencent_ysdk_debug_config_info_text");
        assertTrue(info.getText().toString(), info.getText().toString().contains("pkgName: "));

        Screen.byId(panel, "com_tencent_ysdk_debug_config_copy_button").performClick();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the same text on the system clipboard, checked through its first
        // item.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("pkgName: "));

        Screen.byId(panel, "com_tencent_ysdk_debug_config_test_button").performClick();
        // Reading the domain back from ConfigStore checks that the button stored it, not merely
        // showed it.
        assertEquals("https://api-test.example", com.tencent.ysdk.shell.ConfigStore.getValue("key_debug_http_domain", ""));

        Screen.byId(panel, "com_tencent_ysdk_debug_loginantiaddictuon_tips_button").performClick();
        Screen.byId(panel, "com_tencent_ysdk_debug_timeantiaddictuon_logout_button").performClick();
        // The notices arrive only after a short wait, so the count is checked after idling; the
        // list text is the failure message.
        AppHost.idle(200);
        assertEquals(notices.toString(), 2, notices.size());

        Screen.byId(panel, "com_tencent_ysdk_debug_config_close_button").performClick();
        // After close, the panel can no longer be found anywhere in the game's views.
        assertEquals(null, Screen.find(game, com.tencent.ysdk.shell.DebugPanel.class, null));
    }
}
