/*
 * Checks that the agreement launch initialises the SDK. isInitialized is false before
 * launchAgreed; after it, the QQ and WX app ids are set and the stat, user and pay modules are
 * registered. The SDK then asks the local YsdkServer for cloud settings and reports its init and
 * launch events. Last, it confirms that an exception thrown on another thread still reaches the
 * default handler set before start-up.
 */
package com.tencent.ysdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.ModuleManager;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.ArrayList;
import java.util.List;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /**
     * Searches the bodies posted to /stat/report for a JSON eventId equal to eventId; a body that
     * fails to parse ends the search with false instead of checking later requests.
     */
    private static boolean reported(YsdkServer server, String eventId) {
        for (YsdkServer.Request request : server.received("/stat/report")) {
            try {
                if (eventId.equals(new JSONObject(request.body).optString("eventId"))) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Test
    public void launchingTheAppStartsTheSdk() throws Exception {
        // The platform's crash handler, installed before the SDK's provider starts.
        List<Throwable> crashes = new ArrayList<>();
        // Set before AppHost.start, so the handler already exists when the SDK starts; the last
        // assertion counts what reaches it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        YsdkServer server = AppHost.start();
        SdkContext sdk = SdkContext.getInstance();
        assertFalse(sdk.isInitialized());
        AppHost.launchAgreed();

        assertTrue(sdk.isInitialized());
        assertEquals("1106000001", sdk.getQqAppId());
        assertEquals("wx1234567890abcdef", sdk.getWxAppId());
        for (String module : new String[] {"stat", "user_qq", "user_wx", "user_guest", "pay"}) {
            assertNotNull(module, ModuleManager.getInstance().getModule(module));
        }
        // The appid and the timing value "0" are checked on the first cloud-settings request after
        // waiting for it to arrive.
        List<YsdkServer.Request> settings = AppHost.awaitRequest(server, "/config/cloud_settings");
        assertEquals("1106000001", settings.get(0).param("appid"));
        assertEquals("0", settings.get(0).param("timing"));
        // Both events are awaited because the reports can arrive after launchAgreed returns.
        assertTrue(AppHost.await(() -> reported(server, "YSDK_System_Init")));
        assertTrue(AppHost.await(() -> reported(server, "YSDK_System_Launch")));
        assertEquals(YSDKApi.getVersion(), sdk.getSdkVersion());

        // A crash in the game still reaches the platform's handler.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("game bug");
        });
        game.start();
        game.join();
        // Exactly one: the game bug, so nothing else reached the handler during start-up.
        assertEquals(1, crashes.size());
    }
}
