package com.tencent.ysdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkSwitchesTest {
    @Test
    public void switchesChangeWhatTheNextCallReads() throws Exception {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();

        // Bugly: a crash is reported with the game's extra message.
        YSDKApi.setBuglyListener(() -> "stage 3, boss fight");
        // Uncaught exception on a named thread. The crash report is found by that thread name, so
        // other error reports do not match.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("game crashed");
        }, "GameLogic");
        game.start();
        // join returns only after the thread has died, so its uncaught exception has been handled
        // before the wait.
        game.join();
        JSONObject crash = StatEvents.await(server, "YSDK_Report_Error",
                p -> "GameLogic".equals(p.optString("thread"))).getJSONObject("params");
        assertEquals("stage 3, boss fight", crash.getString("extraMessage"));
        assertTrue(crash.getString("failedEventMessage").contains("game crashed"));

        // The player turns sensitive permissions off: the first login does not ask for the OAID, so
        // no first-activity report follows it (CloudSettingsTest sees the one that follows when on).
        YSDKApi.setSensitivePermissionSwitchStatus(false);
        // The launch's own first-active report comes first, and settling lets late ones arrive.
        // The count is then taken before the login.
        assertNotNull(StatEvents.await(server, "YSDK_APP_FIRST_ACTIVE"));
        StatEvents.settle(2000);
        int firstActive = StatEvents.count(server, "YSDK_APP_FIRST_ACTIVE");
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        StatEvents.settle(2000);
        // An unchanged count means the login added none.
        assertEquals(firstActive, StatEvents.count(server, "YSDK_APP_FIRST_ACTIVE"));
    }
}
