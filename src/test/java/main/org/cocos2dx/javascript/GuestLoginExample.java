package main.org.cocos2dx.javascript;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's login example: the game's part of a guest login. Robolectric plays Android, the
 * server stand-in the SDK's server. Not part of the test suite (run it with -Dtest=GuestLoginExample).
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginExample {

    @Test
    public void loginAsGuest() {
        AppHost.start();          // the process starts: the SDK's provider, the server stand-in
        AppHost.launchAgreed();   // the player agreed to the privacy terms: YSDKApi.init() runs

        AtomicReference<UserLoginRet> result = new AtomicReference<>();
        // The listener is set before login, so the login result reaches it.
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                result.set(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
        YSDKApi.login(ePlatform.Guest);
        // After ten seconds without a result this prints null.
        AppHost.await(() -> result.get() != null);
        System.out.println("UserLoginRet:\n" + result.get());
    }
}
