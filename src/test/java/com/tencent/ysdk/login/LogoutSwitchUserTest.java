/*
 * Logs in with QQ, logs out, and checks that the login record is emptied while a listener added
 * through LoginManager hears the logout and the game's UserListener does not. It then logs in
 * again and checks that switchUser(false) brings a new login for the same open_id, with exactly
 * one more QQ verify request, marked loginType 1.
 */
package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.LoginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** logout clears the record and the SDK's login listeners hear it; switchUser starts a new login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutSwitchUserTest {

    @Test
    public void logoutClearsAndSwitchUserLogsIn() {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        List<UserLoginRet> sdkHeard = new CopyOnWriteArrayList<>();
        // Added directly to LoginManager, so it hears notices the game's UserListener is not
        // given, such as the game's own logout.
        LoginManager.addLoginNotifyListener(sdkHeard::add);

        UserLoginRet qq = LoginSteps.loginAsQq("10001");
        assertEquals(0, qq.flag);
        // The size after the QQ login is the baseline the no-callback check compares against.
        int gameHeard = LoginSteps.LOGINS.size();
        YSDKApi.logout();
        AppHost.idle(200);
        UserLoginRet record = new UserLoginRet();
        // getLoginRecord fills the passed object and returns a flag; after logout the fields are
        // empty strings rather than null.
        assertEquals(3100, YSDKApi.getLoginRecord(record));
        assertEquals("", record.open_id);
        assertEquals("", record.getAccessToken());
        UserLoginRet heard = sdkHeard.get(sdkHeard.size() - 1);
        assertEquals(3100, heard.flag);
        assertEquals(3, heard.getLoginType());
        assertEquals(gameHeard, LoginSteps.LOGINS.size()); // the game is not called back for its own logout

        // switchUser(false) logs in again from the local record of the last login.
        UserLoginRet again = LoginSteps.loginAsQq("10001");
        // Counting verify requests before switchUser isolates the one it sends, which get(checks)
        // then reads.
        int checks = server.received("/auth/qq_verify_login").size();
        int before = LoginSteps.LOGINS.size();
        assertTrue(YSDKApi.switchUser(false));
        UserLoginRet switched = LoginSteps.awaitLogin(before);
        assertEquals(0, switched.flag);
        assertEquals(again.open_id, switched.open_id);
        assertEquals(checks + 1, server.received("/auth/qq_verify_login").size());
        assertEquals("1", server.received("/auth/qq_verify_login").get(checks).param("loginType"));
    }
}
