/*
 * Checks the anti-addiction execute report and the log switch. A guest login is given a time limit
 * record on the local server, and each play round starts and ends a game and waits for a new
 * judgeTiming request. With the log on, the reply's text appears under the YSDK_ANTI_ADDICTION
 * tag; with it off, a second round logs none of it. The first time-limit notice is then reported
 * as executed, and the report must carry its rule name, trace id, execution time and openid.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import org.robolectric.shadows.ShadowLog;

/**
 * Job 5: reportAntiAddictExecute sends the execute report; setAntiAddictLogEnable turns the
 * anti-addiction log on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictReportTest {
    /**
     * Filled by onTimeLimitNotify; a copy-on-write list, because the test reads it while the
     * listener adds to it.
     */
    private static final List<AntiAddictRet> LIMITS = new CopyOnWriteArrayList<>();

    private static boolean logged(String text) {
        // Scans every captured entry for the tag, so the result depends on ShadowLog.clear being
        // called before a round that must log nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK_ANTI_ADDICTION")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Plays briefly: game start, game end, and waits for the judgeTiming reply. */
    private static void play(YsdkServer server) {
        // The count taken before the calls lets the wait tell a new request apart from earlier
        // rounds; with 1 request already received, for example, it waits for 2.
        int before = server.received("/hope/judgeTiming").size();
        assertTrue(YSDKApi.setAntiAddictGameStart());
        assertTrue(YSDKApi.setAntiAddictGameEnd());
        assertTrue(AppHost.await(() -> server.received("/hope/judgeTiming").size() > before));
        // The extra 200 ms idle gives the reply time to be handled after the request is seen.
        AppHost.idle(200);
    }

    @Test
    public void executeReportAndLogSwitch() throws Exception {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                LIMITS.add(ret);
            }
        });
        UserLoginRet login = LoginSteps.loginAsGuest();
        assertEquals(0, login.flag);
        PayRoutes.TIME_LIMITS.put(login.open_id, new JSONObject().put("seconds", 0).put("type", 1)
                .put("title", "Rest").put("msg", "Take a break").put("ruleFamily", "minor_time"));

        // The log: on, the judgeTiming reply is logged; off, it is not.
        YSDKApi.setAntiAddictLogEnable(true);
        play(server);
        assertTrue(AppHost.await(() -> logged("返回数据")));
        YSDKApi.setAntiAddictLogEnable(false);
        // Clearing drops the entry from the first round, so logged can only find text written
        // while the log was off.
        ShadowLog.clear();
        play(server);
        assertFalse(logged("返回数据"));

        // The game carried out the instruction: the execute report names its rule and trace.
        assertTrue(AppHost.await(() -> !LIMITS.isEmpty()));
        YSDKApi.reportAntiAddictExecute(LIMITS.get(0), 1700000000L);
        YsdkServer.Request report = AppHost.awaitRequest(server, "/hope/reportExecute").get(0);
        assertEquals("minor_time", report.param("ruleName"));
        assertEquals(LIMITS.get(0).traceId, report.param("instrTraceId"));
        assertNotEquals("", report.param("instrTraceId"));
        // The long passed as the execution time is sent as its decimal string.
        assertEquals("1700000000", report.param("execTime"));
        assertEquals(login.open_id, report.param("openid"));
    }
}
