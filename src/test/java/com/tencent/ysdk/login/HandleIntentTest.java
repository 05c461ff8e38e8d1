package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** handleIntent: QQ or WeChat launching the game reaches OnWakeupNotify with its flag. */
@RunWith(RobolectricTestRunner.class)
public class HandleIntentTest {

    private static WakeupRet wakeup(Intent intent) {
        int before = LoginSteps.WAKEUPS.size();
        YSDKApi.handleIntent(intent);
        AppHost.await(() -> LoginSteps.WAKEUPS.size() > before);
        return LoginSteps.WAKEUPS.get(before);
    }

    /** QQ launching the game for a QQ user, with the extras QQ's launch carries. */
    private static Intent fromQq(String openId) {
        return new Intent().putExtra("platform", "qq_m").putExtra("current_uin", openId).putExtra("openid", openId)
                .putExtra("atoken", "atk-" + openId).putExtra("ptoken", "ptk-" + openId);
    }

    @Test
    public void wakeupIntentsReachOnWakeupNotify() {
        AppHost.start();
        AppHost.launchAgreed();
        UserLoginRet qq = LoginSteps.loginAsQq("10001");
        assertEquals(0, qq.flag);

        // The same QQ user: 3302; another QQ user: 3303 (the game should ask to switch).
        WakeupRet same = wakeup(fromQq(qq.open_id));
        assertEquals(ePlatform.QQ.val(), same.platform);
        assertEquals(qq.open_id, same.open_id);
        assertEquals(3302, same.flag);
        WakeupRet other = wakeup(fromQq("0123456789ABCDEF0123456789ABCDEF"));
        assertEquals(3303, other.flag);
        assertEquals("0123456789ABCDEF0123456789ABCDEF", other.open_id);

        // WeChat opening the game from a shared message (onReq) for a WeChat user.
        WakeupRet wx = wakeup(new Intent().putExtra("wx_callback", "onReq").putExtra("wx_errCode", 0)
                .putExtra("wx_openId", "oWX0001").putExtra("wx_mediaTagName", "MSG_INVITE")
                .putExtra("messageExt", "room=7"));
        assertEquals(ePlatform.WX.val(), wx.platform);
        assertEquals("oWX0001", wx.open_id);
        assertEquals("MSG_INVITE", wx.media_tag_name);
        assertEquals("room=7", wx.message_ext);
        assertTrue(wx.flag == 3302 || wx.flag == 3303);
    }
}
