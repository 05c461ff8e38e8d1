package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** handleIntent: QQ or WeChat launching the game reaches OnWakeupNotify with its flag; switchUser(true) takes the launch's account. */
@RunWith(RobolectricTestRunner.class)
public class HandleIntentTest {

    /** The platform brings the running game's activity to the front with its intent. */
    private static WakeupRet wakeup(Activity game, Intent intent) {
        // Take the count before delivering the intent, so the wakeup returned is the one this
        // intent caused and not one left from an earlier step.
        int before = LoginSteps.WAKEUPS.size();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game, intent);
        // The notify may come later than the intent. Waiting on the list's growth is safer than
        // idling for a fixed time.
        AppHost.await(() -> LoginSteps.WAKEUPS.size() > before);
        return LoginSteps.WAKEUPS.get(before);
    }

    /** QQ launching the game for a QQ user, with the extras QQ's launch carries. */
    private static Intent fromQq(String openId) {
        // current_uin and openid carry the same id, so the launch names a single QQ account
        // throughout.
        return new Intent().putExtra("platform", "qq_m").putExtra("current_uin", openId).putExtra("openid", openId)
                .putExtra("atoken", "atk-" + openId).putExtra("ptoken", "ptk-" + openId);
    }

    @Test
    public void wakeupIntentsReachOnWakeupNotify() {
        YsdkServer server = AppHost.start();
        Activity game = AppHost.launchAgreed();
        UserLoginRet qq = LoginSteps.loginAsQq("10001");
        assertEquals(0, qq.flag);

        // The same QQ user: 3302; another QQ user: 3303 (the game should ask to switch).
        WakeupRet same = wakeup(game, fromQq(qq.open_id));
        assertEquals(ePlatform.QQ.val(), same.platform);
        assertEquals(qq.open_id, same.open_id);
        assertEquals(3302, same.flag);
        // A 32-character id that differs from the logged-in account, so the SDK sees another QQ
        // user.
        WakeupRet other = wakeup(game, fromQq("0123456789ABCDEF0123456789ABCDEF"));
        assertEquals(3303, other.flag);
        assertEquals("0123456789ABCDEF0123456789ABCDEF", other.open_id);

        // The game switches to the launching account: QQ's launch record is verified and logs in.
        int before = LoginSteps.LOGINS.size();
        // switchUser(true) takes the account of the last wakeup, so this login must land on the
        // other open id.
        assertTrue(YSDKApi.switchUser(true));
        UserLoginRet switched = LoginSteps.awaitLogin(before);
        assertEquals(0, switched.flag);
        assertEquals(other.open_id, switched.open_id);
        // Index 1 is the switch's verify, because index 0 was the first login. The "atk-" prefix
        // from fromQq shows that the launch's token was sent.
        assertEquals("atk-" + other.open_id, server.received("/auth/qq_verify_login").get(1).param("atk"));
        assertEquals(other.open_id, YSDKApi.getLoginRecord().open_id);

        // WeChat starting the game from a shared message (onReq): the game activity opens with its intent.
        int woken = LoginSteps.WAKEUPS.size();
        // setup() creates, starts and resumes a new game activity with the WeChat extras as its
        // launch intent.
        Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("wx_callback", "onReq").putExtra("wx_errCode", 0)
                .putExtra("wx_openId", "oWX0001").putExtra("wx_mediaTagName", "MSG_INVITE")
                .putExtra("messageExt", "room=7")).setup();
        AppHost.await(() -> LoginSteps.WAKEUPS.size() > woken);
        WakeupRet wx = LoginSteps.WAKEUPS.get(woken);
        assertEquals(ePlatform.WX.val(), wx.platform);
        assertEquals("oWX0001", wx.open_id);
        assertEquals("MSG_INVITE", wx.media_tag_name);
        assertEquals("room=7", wx.message_ext);
        // Either flag is accepted. This step only checks that the launch reaches OnWakeupNotify as
        // a WeChat wakeup with its extras.
        assertTrue(wx.flag == 3302 || wx.flag == 3303);
    }
}
