/*
 * Drives the SDK's public report calls and checks the stat events the server receives at
 * /stat/report, read through StatEvents, which scans every request received so far. Order matters:
 * AppHost.start comes first, one event is reported before launchAgreed and must never arrive, and
 * the rest are reported after it. The later checks cover a pay result, then an outage:
 * ReportRoutes.statDown is switched on, then off, to see an event stored and sent again.
 */
package com.tencent.ysdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;

import java.util.HashMap;

import localserver.ReportRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportEventsTest {
    /**
     * Builds a one-entry params map; each call returns a new map, so no two reports share one.
     */
    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void gameReportsReachTheServerWithTheirFields() throws Exception {
        YsdkServer server = AppHost.start();
        // Reported before launchAgreed. Its count is checked only after several awaits, so the SDK
        // has had time to post it if it were going to.
        YSDKApi.reportEvent("GAME_EARLY", map("stage", "before init"), true);
        AppHost.launchAgreed();

        YSDKApi.reportEvent("GAME_LEVEL_UP", map("level", "7"), true);
        // The level 12 and the second timestamp come back as strings in params ("12",
        // "1700000100"). The first timestamp is not checked.
        YSDKApi.reportGameRoleInfo("z1", "Zone One", "r9", "Hero", 12, 1700000000L, 1700000100L, map("vip", "3"));
        // Throwable.toString gives "java.lang.IllegalStateException: boom", which is why a
        // contains check on "IllegalStateException: boom" is used.
        YSDKApi.reportStatError(map("scene", "boss"), new IllegalStateException("boom"));
        // A non-zero ret (3) gives result false. ret and msg are sent as strings next to the
        // game's own params and the device model.
        YSDKApi.reportApiEventWithDeviceInfo("GAME_API_CALL", 3, "step failed", map("step", "2"));

        // await returns null after its timeout, so getJSONObject would then throw and fail the
        // test.
        JSONObject levelUp = StatEvents.await(server, "GAME_LEVEL_UP");
        assertEquals("7", levelUp.getJSONObject("params").getString("level"));
        assertEquals("1106000001", levelUp.getString("appid"));
        // The cold launch's session, before any warm launch, has its id and start time.
        JSONObject launch = StatEvents.await(server, "YSDK_System_Launch").getJSONObject("params");
        assertEquals(32, launch.getString("sessionId").length());
        assertNotEquals("0", launch.getString("sessionStartTime"));
        JSONObject role = StatEvents.await(server, "YSDK_Game_Role_Info").getJSONObject("params");
        assertEquals("z1", role.getString("zoneId"));
        assertEquals("Zone One", role.getString("zoneName"));
        assertEquals("Hero", role.getString("roleName"));
        assertEquals("12", role.getString("roleLevel"));
        assertEquals("1700000100", role.getString("roleUpdateTime"));
        assertEquals("3", role.getString("vip"));
        // The predicate picks this report by its scene, so another error event with the same id is
        // not taken by mistake.
        JSONObject error = StatEvents.await(server, "YSDK_Report_Error", p -> "boss".equals(p.optString("scene")))
                .getJSONObject("params");
        assertTrue(error.getString("failedEventMessage").contains("IllegalStateException: boom"));
        JSONObject api = StatEvents.await(server, "GAME_API_CALL");
        assertFalse(api.getBoolean("result"));
        assertEquals("3", api.getJSONObject("params").getString("ret"));
        assertEquals("step failed", api.getJSONObject("params").getString("msg"));
        assertEquals("2", api.getJSONObject("params").getString("step"));
        assertEquals(Build.MODEL, api.getJSONObject("params").getString("model"));
        // A pay result (no user logged in) is reported with a duration in ms.
        YSDKApi.buyGoods(new PayBuyGoodsPara(), ret -> { });
        // A bound of 60000 ms tells a short duration apart from a wall-clock timestamp.
        assertTrue(StatEvents.await(server, "YSDK_Pay_Notify").getLong("costTime") < 60000);
        // Made before init, when no stat module is loaded: dropped.
        assertEquals(0, StatEvents.count(server, "GAME_EARLY"));

        // The stat service is down: the event is kept in the report database and posted again
        // after the next one gets through.
        ReportRoutes.statDown = true;
        YSDKApi.reportEvent("GAME_OFFLINE", map("level", "8"), true);
        // The server records the request even while the stat service is down, so the count reaches
        // 1 here.
        assertTrue(AppHost.await(() -> StatEvents.count(server, "GAME_OFFLINE") == 1));
        // Lets the SDK finish handling the failure before the service comes back. The stored event
        // should then go out again only after the next report.
        StatEvents.settle(500);
        ReportRoutes.statDown = false;
        YSDKApi.reportEvent("GAME_ONLINE", map("level", "9"), true);
        assertNotNull(StatEvents.await(server, "GAME_ONLINE"));
        // Two copies are expected: the failed first post and the resend made after GAME_ONLINE got
        // through.
        assertTrue(AppHost.await(() -> StatEvents.count(server, "GAME_OFFLINE") == 2));
    }
}
