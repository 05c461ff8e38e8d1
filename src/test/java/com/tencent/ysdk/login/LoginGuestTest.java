/*
 * Checks a guest login against the local server. The test reads the device id sent to
 * /auth/guest_verify_login and expects an openid and openkey built from it with LoginRoutes.hash.
 * It then makes the server refuse the device, and after that fail the route, and expects flag 3000
 * both times, with errorCode 100015 for the refusal.
 */
package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import localserver.LoginRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** login(Guest): the server gives the device's guest openid and openkey. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestTest {

    @Test
    public void guestLoginEndsInOnLoginNotify() {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();

        UserLoginRet ret = LoginSteps.loginAsGuest();
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.Guest.val(), ret.platform);
        YsdkServer.Request verify = server.received("/auth/guest_verify_login").get(0);
        // This device id is the input to both expected values below.
        assertEquals("a1b2c3d4e5f60718", verify.param("deviceid"));
        // The openid is "G" followed by the guest hash without its first character, so it is as
        // long as the hash.
        assertEquals("G" + LoginRoutes.hash("guest", "a1b2c3d4e5f60718").substring(1), ret.open_id);
        assertEquals(LoginRoutes.hash("openkey", ret.open_id, "a1b2c3d4e5f60718"), ret.token.get(0).value);
        // The openkey is carried as the first token, with type 5.
        assertEquals(5, ret.token.get(0).type);
        UserLoginRet record = YSDKApi.getLoginRecord();
        assertEquals(0, record.flag);
        assertEquals(ret.open_id, record.open_id);

        // The server refusing the device, or failing, ends the login with a failure flag.
        LoginRoutes.REFUSED.put("a1b2c3d4e5f60718", true);
        UserLoginRet refused = LoginSteps.loginAsGuest();
        // Each server setting is cleared right after its login, so the next login and later tests
        // meet a normal server.
        LoginRoutes.REFUSED.clear();
        LoginRoutes.FAILING.add("/auth/guest_verify_login");
        UserLoginRet failed = LoginSteps.loginAsGuest();
        LoginRoutes.FAILING.clear();
        // Both results are checked only after the server is back to normal, so a failing assertion
        // cannot leave a setting in place.
        assertEquals(3000, refused.flag);
        assertEquals(100015, refused.errorCode);
        assertEquals(3000, failed.flag);
    }
}
