/*
 * Checks that a delayed report added before the SDK is ready is held, sent after launch, and sent
 * only once, and that one added afterwards is sent too. StatEvents counts the events the local
 * server received.
 */
package com.tencent.ysdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;

import java.util.HashMap;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayReportTest {
    /**
     * When run, each report sends one event with this id and empty params.
     */
    private static DelayReport report(String eventId) {
        return new DelayReport(() -> YSDKApi.reportEvent(eventId, new HashMap<>(), true));
    }

    @Test
    public void delayedReportRunsOnceTheSdkIsReady() {
        YsdkServer server = AppHost.start();
        IDelayReportApi api = YSDKApi.getDelayReportApiInstance();
        api.addDelayReport(report("GAME_QUEUED"));
        // Only the server is started, so the queued report must not have gone out.
        StatEvents.settle(500);
        assertEquals(0, StatEvents.count(server, "GAME_QUEUED"));

        AppHost.launchAgreed();
        assertNotNull(StatEvents.await(server, "GAME_QUEUED"));
        api.addDelayReport(report("GAME_AFTER_READY"));
        assertNotNull(StatEvents.await(server, "GAME_AFTER_READY"));
        // Settling lets a duplicate of the first report arrive if it ran twice; the count must be
        // exactly 1.
        StatEvents.settle(1000);
        assertEquals(1, StatEvents.count(server, "GAME_QUEUED"));
    }
}
