/*
 * Checks autoLogin against the stored login record. With no record, getLoginRecord returns 3100
 * with an empty openid and no tokens, and autoLogin also ends in 3100. After a QQ login, autoLogin
 * sends the stored openid and tokens to /auth/qq_verify_login with loginType 2, and the game hears
 * a success for the same openid. The record still holds those values afterwards.
 */
package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** autoLogin and getLoginRecord: no record before a login; after one, autoLogin checks the stored record again. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void autoLoginUsesTheStoredRecord() {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        // Called before the first login so that awaitLogin has results to read.
        LoginSteps.listen();

        UserLoginRet none = new UserLoginRet();
        assertEquals(3100, YSDKApi.getLoginRecord(none));
        assertEquals("", none.open_id);
        assertEquals(0, none.token.size());
        YSDKApi.autoLogin();
        // awaitLogin(0) reads the first result heard, here the one autoLogin gives with no record.
        assertEquals(3100, LoginSteps.awaitLogin(0).flag);

        UserLoginRet qq = LoginSteps.loginAsQq("10001");
        // Counting results first lets awaitLogin(before) return the auto login's result and not
        // the QQ login's.
        int before = LoginSteps.LOGINS.size();
        YSDKApi.autoLogin();
        // The first verify request is the QQ login's own; index 1 belongs to autoLogin.
        AppHost.await(() -> server.received("/auth/qq_verify_login").size() > 1);
        List<YsdkServer.Request> checks = server.received("/auth/qq_verify_login");
        // The stored record is checked again (loginType 2, auto login) and stays the record.
        assertEquals("2", checks.get(1).param("loginType"));
        assertEquals(qq.open_id, checks.get(1).param("openid"));
        assertEquals(qq.getAccessToken(), checks.get(1).param("atk"));
        assertEquals(qq.getPayToken(), checks.get(1).param("ptk"));
        // The game hears the auto login's result.
        UserLoginRet auto = LoginSteps.awaitLogin(before);
        assertNotNull(auto);
        assertEquals(0, auto.flag);
        assertEquals(qq.open_id, auto.open_id);
        // Lets any work still queued after the result run before the record is read back.
        AppHost.idle(500);
        UserLoginRet record = new UserLoginRet();
        assertEquals(0, YSDKApi.getLoginRecord(record));
        assertEquals(qq.open_id, record.open_id);
        assertEquals(qq.getAccessToken(), record.getAccessToken());
        // The no-argument getLoginRecord returns the same record, down to pf_key.
        assertEquals(qq.pf_key, YSDKApi.getLoginRecord().pf_key);
    }
}
