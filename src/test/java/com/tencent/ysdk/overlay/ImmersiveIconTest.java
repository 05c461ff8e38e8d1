/*
 * Checks the immersive icon features that arrive after a guest login. The state-change listener
 * records each feature name with its boolean state in a map. The login must trigger a
 * get_immersive_menu request carrying the new openid, after which two features report true.
 * Performing game_news opens its page with the openid and pf=7 in the query, and turns that
 * feature's state to false while game_welfare stays true.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveIconTest {
    @Test
    public void featuresArriveAfterLoginAndOpenTheirPages() {
        YsdkServer server = AppHost.start();
        Activity game = AppHost.launchAgreed();
        IImmersiveIconApi immersive = YSDKApi.getImmersiveIconApiInstance();
        Map<String, Boolean> dots = new ConcurrentHashMap<>();
        immersive.regOnStateChangeListener(dots::put);
        assertEquals("YSDK_1", immersive.getIconVersion());

        UserLoginRet login = LoginSteps.loginAsGuest();
        assertTrue(AppHost.await(() -> server.received("/icon/myapp_game_assist_menu").stream()
                .anyMatch(r -> "get_immersive_menu".equals(r.param("cmd")) && login.open_id.equals(r.param("openid")))));
        // Waits for both features before comparing the whole map, so any extra feature or a false
        // state fails the test.
        assertTrue(AppHost.await(() -> dots.size() == 2));
        assertEquals(Map.of("game_welfare", true, "game_news", true), dots);

        immersive.performFeature("game_news");
        AppHost.idle(500);
        List<String> urls = Screen.loadedUrls(game);
        assertEquals(List.of("http://127.0.0.1:18765/icon/page/news?openid=" + login.open_id + "&pf=7"), urls);
        assertEquals(Map.of("game_welfare", true, "game_news", false), dots);
    }
}
