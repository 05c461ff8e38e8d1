/*
 * Checks that showMsgBoxObj displays messages built from JSON. A msg_type 1 item appears as a pop
 * view with its title and text. Its button closes the pop and loads the button_url in a web view,
 * and the same message can be shown again by its msg_id alone. A msg_type 2 item appears as a tips
 * view that is expected to be gone 3.5 s later, past its 3 s show_delay_sec.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.MsgBoxPopView;
import com.tencent.ysdk.shell.MsgBoxTipsView;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxShowTest {
    @Test
    public void showMsgBoxObjShowsPopAndTipsViews() throws Exception {
        AppHost.start();
        Activity game = AppHost.launchAgreed();
        IMsgBoxApi box = YSDKApi.getMsgBoxApiInstance();
        assertEquals("YSDK_MSGBOX_1", box.getMsgBoxVersion());

        box.showMsgBoxObj(MsgItem.fromJson(new JSONObject().put("msg_id", "m1").put("msg_type", 1)
                .put("title", "Welcome").put("text", "A gift waits").put("button_text", "Open")
                .put("button_url", "http://127.0.0.1:18765/msg/page.html?id=m1")));
        AppHost.idle(100);
        MsgBoxPopView pop = Screen.find(game, MsgBoxPopView.class, null);
        assertNotNull(pop);
        assertNotNull(Screen.find(pop, TextView.class, "Welcome"));
        assertNotNull(Screen.find(pop, TextView.class, "A gift waits"));
        // The button is found by its text, and the click must both remove the pop and load the
        // URL; both are checked after 300 ms.
        Screen.find(pop, Button.class, "Open").performClick();
        AppHost.idle(300);
        assertNull(Screen.find(game, MsgBoxPopView.class, null));
        assertTrue(Screen.loadedUrls(game).toString(),
                Screen.loadedUrls(game).contains("http://127.0.0.1:18765/msg/page.html?id=m1"));

        // Only the id is passed here, so m1 must still be known from the earlier call.
        box.showMsgBoxObj("m1");
        AppHost.idle(100);
        assertNotNull(Screen.find(game, MsgBoxPopView.class, null));

        box.showMsgBoxObj(MsgItem.fromJson(new JSONObject().put("msg_id", "m2").put("msg_type", 2)
                .put("text", "Server maintenance at noon").put("show_delay_sec", 3)));
        AppHost.idle(100);
        MsgBoxTipsView tips = Screen.find(game, MsgBoxTipsView.class, null);
        assertNotNull(tips);
        assertNotNull(Screen.find(tips, TextView.class, "Server maintenance at noon"));
        // 3500 ms is past the 3 seconds set in show_delay_sec, while at 100 ms the tips were still
        // on screen.
        AppHost.idle(3500);
        assertNull(Screen.find(game, MsgBoxTipsView.class, null));
    }
}
