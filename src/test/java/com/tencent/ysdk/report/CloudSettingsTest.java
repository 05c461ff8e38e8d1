/*
 * Checks how cloud settings and hot-update rules follow app start, logins and explicit pulls. The
 * server's SETTINGS map sets the switch value returned for APP_ID, FUNCTIONS lists h5pay, and
 * hotUpdateOn reads the switch the SDK stored. With the switch off, a login pulls settings but no
 * rules. Two explicit pull calls then each flip it, and the next login pulls the rules, after
 * which h5pay is supported and a hot-update stat event carries the response.
 */
package com.tencent.ysdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.shell.CloudManager;
import com.tencent.ysdk.shell.SwitchConfig;


import localserver.ReportRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest {
    /**
     * Server maps are keyed by this id, and pull_config's appid is compared to it, so it must
     * equal the launched game's id.
     */
    private static final String APP_ID = "1106000001";

    private static boolean hotUpdateOn() {
        // Defaults to true, so before any settings arrive the switch reads as on; the first await
        // waits for the cloud "false".
        return SwitchConfig.getBoolean("YSDK_HOT_UPDATE_SWITCH", true);
    }

    @Test
    public void cloudSettingsAreAppliedAndHotUpdateRulesFollowALogin() throws Exception {
        YsdkServer server = AppHost.start();
        // Set before launch so the start-up settings pull already sees the switch off.
        ReportRoutes.SETTINGS.put(APP_ID, new JSONObject().put("YSDK_HOT_UPDATE_SWITCH", "false"));
        ReportRoutes.FUNCTIONS.put(APP_ID, new JSONArray().put("h5pay"));
        AppHost.launchAgreed();
        assertTrue(AppHost.await(() -> !hotUpdateOn()));
        // Lets pending stat events arrive so the count taken next is a stable baseline.
        StatEvents.settle(2000);
        int firstActive = StatEvents.count(server, "YSDK_APP_FIRST_ACTIVE");

        // The cloud turned hot update off: a login pulls the settings again but no rules.
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        // Two pulls so far, one at start-up and one at login; index 1 is the login's, with timing
        // "1".
        assertTrue(AppHost.await(() -> server.received("/config/cloud_settings").size() == 2));
        assertEquals("1", server.received("/config/cloud_settings").get(1).param("timing"));
        StatEvents.settle(1000);
        // Settling first gives a late rules pull time to show up before its absence is checked.
        assertTrue(server.received("/config/pull_config").isEmpty());
        assertFalse(CloudManager.getInstance().isSupported("h5pay"));
        // The first login asks for the OAID (collection on by default), which reports first activity.
        assertTrue(AppHost.await(() -> StatEvents.count(server, "YSDK_APP_FIRST_ACTIVE") > firstActive));

        // The game asks for the settings again (both calls pull them), now with hot update on.
        ReportRoutes.SETTINGS.put(APP_ID, new JSONObject().put("YSDK_HOT_UPDATE_SWITCH", "true"));
        // Each flip is set on the server first and then pulled, and the await confirms that this
        // call alone applied it.
        YSDKApi.sendConfigRequest();
        assertTrue(AppHost.await(() -> hotUpdateOn()));
        ReportRoutes.SETTINGS.put(APP_ID, new JSONObject().put("YSDK_HOT_UPDATE_SWITCH", "false"));
        YSDKApi.getCloudSettingApiInstance().pullCloudSettings(1);
        assertTrue(AppHost.await(() -> !hotUpdateOn()));
        ReportRoutes.SETTINGS.put(APP_ID, new JSONObject().put("YSDK_HOT_UPDATE_SWITCH", "true"));
        YSDKApi.getCloudSettingApiInstance().pullCloudSettings(1);
        assertTrue(AppHost.await(() -> hotUpdateOn()));

        // The next login pulls the hot-update rules and applies them.
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        // Reached only once the switch is back on; the first rules pull must carry APP_ID.
        assertEquals(APP_ID, AppHost.awaitRequest(server, "/config/pull_config").get(0).param("appid"));
        assertTrue(AppHost.await(() -> CloudManager.getInstance().isSupported("h5pay")));
        assertTrue(StatEvents.await(server, "YSDK_Hot_Update_Config").getJSONObject("params")
                .getString("response").contains("h5pay"));
    }
}
