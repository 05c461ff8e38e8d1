/*
 * Checks login limits carried in the server's login reply. A type 1 limit lets QQ and WeChat
 * logins succeed with hasAddictInstructions set, notifies the listener once per login and shows
 * its message as a toast. A modal type 2 limit on a guest login notifies a TYPE_LOGOUT limit and
 * shows a window owned by the game activity with its title and text. The window's button must call
 * System.exit with status 0, finish the activity and end the login record. A security manager
 * turns the exit into an exception the test can catch.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.PayRoutes;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: a login whose server reply carries a limit: the listener hears it (QQ, WeChat and guest
 * logins), its toast or window shows, the window's button logs out and exits.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLimitTest {
    private static final List<AntiAddictRet> LOGIN_LIMITS = new CopyOnWriteArrayList<>();

    /**
     * Looks up a view in the dialog by its resource id name and reads it as a TextView.
     */
    private static TextView view(Dialog window, String name) {
        return window.findViewById(window.getContext().getResources()
                .getIdentifier(name, "id", window.getContext().getPackageName()));
    }

    @Test
    public void loginLimitIsNotifiedAndItsWindowLogsOut() throws Exception {
        AppHost.start();
        Activity game = AppHost.launchAgreed();
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                LOGIN_LIMITS.add(ret);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
            }
        });
        // QQ and WeChat logins are judged as well: each passes with its limit, which shows as a toast.
        PayRoutes.LOGIN_LIMITS.put("*", new JSONObject().put("type", 1).put("title", "Play time")
                .put("msg", "One hour a day for minors").put("ruleFamily", "minor"));
        UserLoginRet qq = LoginSteps.loginAsQq("30001");
        assertEquals(0, qq.flag);
        assertTrue(qq.hasAddictInstructions);
        UserLoginRet wx = LoginSteps.loginAsWx(game, "30002");
        assertEquals(0, wx.flag);
        assertTrue(wx.hasAddictInstructions);
        assertTrue(AppHost.await(() -> LOGIN_LIMITS.size() == 2));
        assertEquals("One hour a day for minors", ShadowToast.getTextOfLatestToast());
        // Cleared so that the guest login's notice is the first entry read below.
        LOGIN_LIMITS.clear();

        // Replacing the "*" entry gives the guest login the curfew limit, with modal set to 1.
        PayRoutes.LOGIN_LIMITS.put("*", new JSONObject().put("type", 2).put("title", "Curfew")
                .put("msg", "No play between 22:00 and 8:00").put("modal", 1).put("ruleFamily", "curfew"));
        UserLoginRet login = LoginSteps.loginAsGuest();
        assertEquals(0, login.flag);

        assertTrue(AppHost.await(() -> !LOGIN_LIMITS.isEmpty()));
        assertEquals("Curfew", LOGIN_LIMITS.get(0).title);
        assertEquals("No play between 22:00 and 8:00", LOGIN_LIMITS.get(0).content);
        assertEquals(AntiAddictRet.TYPE_LOGOUT, LOGIN_LIMITS.get(0).type);
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        assertEquals("Curfew", view(window, "com_tencent_ysdk_antiaddiction_dialog_title").getText().toString());
        assertEquals("No play between 22:00 and 8:00",
                view(window, "com_tencent_ysdk_antiaddiction_dialog_content").getText().toString());

        // The button does what a logout instruction says: log out, close the game's activities, leave.
        assertEquals(game, window.getOwnerActivity());
        // A one-element array, because the anonymous SecurityManager can change the contents of an
        // effectively final variable but cannot reassign it.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Empty permission checks allow everything else the test and Robolectric do while this
            // manager is installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing from checkExit stops System.exit, so the JVM keeps running and the
                // status stays available for the assertion.
                throw new SecurityException("the game exits");
            }
        });
        try {
            view(window, "com_tencent_ysdk_antiaddiction_dialog_button").performClick();
            // Reached only if the click returned without attempting to exit.
            fail("the button did not exit the game");
        } catch (SecurityException expected) {
            assertEquals(0, exitStatus[0]);
        } finally {
            // Removed in finally, so later code runs with no security manager whatever the click
            // did.
            System.setSecurityManager(null);
        }
        assertTrue(game.isFinishing());
        // A non-zero flag on the login record shows that the logout took effect.
        assertTrue(AppHost.await(() -> YSDKApi.getLoginRecord().flag != 0));
    }
}
