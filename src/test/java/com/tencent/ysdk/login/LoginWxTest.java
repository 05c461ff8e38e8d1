/*
 * Drives the SDK's WeChat login against the local server three ways: without the WeChat app, where
 * login opens the QR screen; through LoginSteps.loginAsWx for a success; and through the private
 * login helper for three failures. The helper follows the same order as loginAsWx: call
 * YSDKApi.login, take the newest auth request WXAPIFactory recorded, answer through the entry
 * activity, resume the game activity, then wait for the next OnLoginNotify past the count taken
 * before. LoginRoutes.REFUSED and LoginRoutes.FAILING are static switches on the server side, read
 * while the SDK verifies the code.
 */
package com.tencent.ysdk.login;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;

import java.util.List;

import localserver.LoginRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** login(WX): WeChat answers through the SDK's entry activity; the login ends when the game resumes. */
@RunWith(RobolectricTestRunner.class)
public class LoginWxTest {

    /** Logs in with WeChat; WeChat answers for the account with the error code, the code refused if asked. */
    private static UserLoginRet login(Activity game, String account, int errCode, boolean refuse) {
        // The count taken before the call lets awaitLogin return only the notification this login
        // produces, not an earlier entry in the shared LOGINS list.
        int before = LoginSteps.LOGINS.size();
        YSDKApi.login(ePlatform.WX);
        AppHost.idle(100);
        List<?> sent = WXAPIFactory.sentRequests();
        // Relies on the earlier loginAsWx call in the test having installed WeChat, so the newest
        // recorded request is this login's SendAuth.Req.
        SendAuth.Req req = (SendAuth.Req) sent.get(sent.size() - 1);
        assertEquals("YSDKAuthLogin", req.transaction);
        // The answer carries the error code under test; below, a non-zero code loses its code
        // extra, and a refusal registers the code with the server.
        Intent answer = WXAPIFactory.authAnswer(req, account).putExtra("wx_errCode", errCode);
        if (errCode != BaseResp.ErrCode.ERR_OK) {
            answer.removeExtra("wx_code"); // WeChat gives no code when the player did not agree
        } else if (refuse) {
            // Registered before the answer is delivered, because the server checks the code during
            // the login that the answer starts.
            LoginRoutes.REFUSED.put(answer.getStringExtra("wx_code"), true);
        }
        LoginSteps.wxAnswers(answer);
        // Resume comes before awaitLogin, since the login ends only once the game activity is back
        // in front.
        LoginSteps.resume(game);
        return LoginSteps.awaitLogin(before);
    }

    @Test
    public void wxLoginEndsInOnLoginNotify() {
        YsdkServer server = AppHost.start();
        Activity game = AppHost.launchAgreed();
        // Without the WeChat app the SDK opens its QR login screen, which the manifest declares.
        YSDKApi.login(ePlatform.WX);
        AppHost.idle(100);
        // getNextStartedActivity takes the oldest started activity not yet read, here the one this
        // login opened.
        Intent qr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), qr.getComponent().getClassName());
        // resolveActivity finds the intent's activity only if the package manager knows it, so a
        // non-null result checks the declaration.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(qr, 0));

        // loginAsWx installs WeChat, so every later WeChat login in this test goes through the app
        // rather than the QR screen.
        UserLoginRet ret = LoginSteps.loginAsWx(game, "wx-alice");
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.WX.val(), ret.platform);
        YsdkServer.Request verify = server.received("/auth/wx_verify_code").get(0);
        assertTrue(verify.param("code").startsWith("wx-alice."));
        // Compared from the second character on, so only the first character of open_id may differ
        // from the server's hash of the platform tag, the fixed id and the account.
        assertEquals(LoginRoutes.hash("wx", "wx1234567890abcdef", "wx-alice").substring(1), ret.open_id.substring(1));
        // Both tokens are hashed from the exact code the server verified, tying them to the
        // request recorded above.
        assertEquals(LoginRoutes.hash("wx-atk", verify.param("code")), ret.getAccessToken());
        assertEquals(LoginRoutes.hash("wx-rtk", verify.param("code")), ret.getRefreshToken());
        UserLoginRet record = YSDKApi.getLoginRecord();
        assertEquals(0, record.flag);
        assertEquals(ret.open_id, record.open_id);

        // A refused code, a server error and the player cancelling in WeChat each fail.
        UserLoginRet refused = login(game, "wx-bob", BaseResp.ErrCode.ERR_OK, true);
        assertEquals(2004, refused.flag);
        assertEquals(100015, refused.errorCode);
        LoginRoutes.FAILING.add("/auth/wx_verify_code");
        UserLoginRet failed = login(game, "wx-carol", BaseResp.ErrCode.ERR_OK, false);
        // Cleared before the asserts, so a failed assertion cannot leave the route failing for
        // anything that runs later.
        LoginRoutes.FAILING.clear();
        assertEquals(2004, failed.flag);
        // A cancel in WeChat gets its own flag, distinct from the 2004 both server-side failures
        // above give.
        assertEquals(2002, login(game, "wx-dave", BaseResp.ErrCode.ERR_USER_CANCEL, false).flag);
    }
}
