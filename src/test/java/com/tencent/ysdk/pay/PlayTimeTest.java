/*
 * Checks the play-time path end to end against the local server. A listener collects time-limit
 * notices into a shared list, and a guest logs in. The server is then primed with a two-second
 * limit for that open id, and a start/end pair around a sleep produces a judgeTiming report. The
 * test reads that request and waits for both the listener and a toast to carry the limit's text.
 * Last, it checks that a second end call is refused because counting has stopped.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.PayRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: play time between game start and end is reported to judgeTiming; a time limit in the reply reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeTest {
    /**
     * Copy-on-write because the listener adds from whichever thread delivers the notice while the
     * test thread polls and reads the list.
     */
    private static final List<AntiAddictRet> TIME_LIMITS = new CopyOnWriteArrayList<>();

    @Test
    public void playTimeIsReportedAndItsLimitNotified() throws Exception {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                TIME_LIMITS.add(ret);
            }
        });
        assertFalse(YSDKApi.setAntiAddictGameStart()); // nobody logged in: nothing to count
        UserLoginRet login = LoginSteps.loginAsGuest();
        assertEquals(0, login.flag);
        // The limit is keyed by open id, so it can only be set once the login has produced one.
        // Its "seconds" of 2 matches the sleep below.
        PayRoutes.TIME_LIMITS.put(login.open_id, new JSONObject().put("seconds", 2).put("type", 1)
                .put("title", "Rest").put("msg", "You played enough today").put("ruleFamily", "time"));

        assertTrue(YSDKApi.setAntiAddictGameStart());
        // The 100 ms beyond two seconds leaves a margin, so the duration, parsed as an integer,
        // still comes out at 2 or more.
        Thread.sleep(2100);
        assertTrue(YSDKApi.setAntiAddictGameEnd());
        // Blocks until the server has seen this path; index 0 is the first such report.
        YsdkServer.Request report = AppHost.awaitRequest(server, "/hope/judgeTiming").get(0);
        assertEquals(login.open_id, report.param("openid"));
        assertEquals("12", report.param("factType"));
        assertTrue(Integer.parseInt(report.param("duration")) >= 2);

        // The limit notice arrives asynchronously, so the list is polled rather than read at once.
        assertTrue(AppHost.await(() -> !TIME_LIMITS.isEmpty()));
        assertEquals("Rest", TIME_LIMITS.get(0).title);
        assertEquals("You played enough today", TIME_LIMITS.get(0).content);
        // Lets the main looper run the posted toast before the latest toast is read.
        AppHost.idle(100);
        assertEquals("You played enough today", ShadowToast.getTextOfLatestToast());
        assertFalse(YSDKApi.setAntiAddictGameEnd()); // no longer counting
    }
}
