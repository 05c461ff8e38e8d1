package com.tencent.ysdk.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * getFreeLoginUserApiInstance: outside a cloud game the API says so; once the cloud host starts the
 * game with its launch info, it says cloud, and a login goes through the free login to the game's
 * OnLoginNotify with the cloud user.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeLoginApiTest {
    @Test
    public void freeLoginApiAnswersFromTheCloudLaunch() throws Exception {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        // The same instance is asked before and after the launch, so isCloudEnv follows the launch
        // info, not when the instance was taken.
        IFreeLoginUserApi api = YSDKApi.getFreeLoginUserApiInstance();
        assertNotNull(api);
        assertFalse(api.isCloudEnv());
        assertFalse(YSDKApi.isCloudEnv());

        // The cloud host starts the game activity with the player's host account.
        JSONObject gameInfo = new JSONObject().put("hostAppid", "1101070898").put("hostUserID", "host-user-7")
                .put("hostUserToken", "htok-7").put("cloudUserID", "CG00000000000000000000000000007A")
                .put("cloudToken", "ctok-7").put("cloudPayToken", "cpay-7").put("loginChannel", 0)
                .put("loginMode", 1).put("offerid", "1450000001");
        // The launch info travels as a JSON string in the "gameInfo" extra; its cloudUserID
        // becomes the login's open id.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("gameInfo", gameInfo.toString());
        // setup runs the activity's create and resume, so the cloud state is set before the next
        // check.
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        assertTrue(api.isCloudEnv());
        assertTrue(YSDKApi.isCloudEnv());

        // Listens before logging in so the notify is recorded.
        LoginSteps.listen();
        YSDKApi.login(ePlatform.QQ);
        assertTrue(AppHost.await(() -> !LoginSteps.LOGINS.isEmpty()));
        UserLoginRet ret = LoginSteps.LOGINS.get(0);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertEquals("CG00000000000000000000000000007A", ret.open_id);
        // The host user id reaching CloudCheckLoginV2 shows the QQ login went through the free
        // login.
        assertEquals("host-user-7", server.received("/cmd/CloudCheckLoginV2").get(0).json().getString("hostUserID"));
        assertTrue(ret.pf.startsWith("yybcloudgame"));
    }
}
