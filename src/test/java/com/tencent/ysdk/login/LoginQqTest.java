package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import localserver.LoginRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** login(QQ): QQ's sign-in answers the game activity's onActivityResult, the server verifies the tokens. */
@RunWith(RobolectricTestRunner.class)
public class LoginQqTest {

    /** Logs in with QQ; QQ answers for the account (null: the player backs out), the token refused if asked. */
    private static UserLoginRet login(String account, boolean refuse) throws Exception {
        // A baseline taken before login makes awaitLogin return this login's notify and not an
        // earlier one.
        int before = LoginSteps.LOGINS.size();
        YSDKApi.login(ePlatform.QQ);
        // Let the SDK start QQ's sign-in activity before looking for it.
        AppHost.idle(100);
        Intent signIn = LoginSteps.startedSignIn(Tencent.ACTION_LOGIN);
        assertNotNull(signIn);
        // A null answer together with RESULT_CANCELED stands for the player backing out. A refusal
        // needs an account, because it reads the answer.
        Intent answer = account == null ? null : Tencent.signInAnswer(signIn, account);
        if (refuse) {
            // The refusal is keyed on this answer's access token, so only this account's verify is
            // turned down.
            LoginRoutes.REFUSED.put(new JSONObject(answer.getStringExtra("response")).getString("access_token"), true);
        }
        LoginSteps.signInReturns(signIn, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return LoginSteps.awaitLogin(before);
    }

    @Test
    public void qqLoginEndsInOnLoginNotify() throws Exception {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();

        UserLoginRet ret = LoginSteps.loginAsQq("10001");
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        YsdkServer.Request check = server.received("/auth/qq_verify_login").get(0);
        assertEquals(check.param("openid"), ret.open_id);
        assertEquals(check.param("atk"), ret.getAccessToken());
        assertEquals(check.param("ptk"), ret.getPayToken());
        assertTrue(ret.nick_name.startsWith("QQ玩家"));
        UserLoginRet record = YSDKApi.getLoginRecord();
        assertEquals(0, record.flag);
        assertEquals(ret.open_id, record.open_id);
        assertEquals(ret.getAccessToken(), record.getAccessToken());

        // The server refuses the token of another account: the QQ login failure flag 1002.
        UserLoginRet refused = login("20002", true);
        // ret 1 marks the failure. Flag 1002 is the QQ login failure for both refusal and server
        // error.
        assertEquals(1, refused.ret);
        assertEquals(1002, refused.flag);
        assertEquals(100015, refused.errorCode);

        // A server error fails the same way; the player cancelling QQ's sign-in gives 1001.
        LoginRoutes.FAILING.add("/auth/qq_verify_login");
        UserLoginRet failed = login("30003", false);
        // Cleared before the cancelled login, so that one fails only by cancellation.
        LoginRoutes.FAILING.clear();
        assertEquals(1002, failed.flag);
        assertEquals(1001, login(null, false).flag);
    }
}
