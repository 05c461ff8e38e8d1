/*
 * Checks that the floating icon shown after a guest login follows the game activity's lifecycle
 * and keeps its place. Pausing and stopping the activity hides the icon, and starting and resuming
 * shows it again. Destroying the activity takes the icon off its window. After a drag, a fresh
 * activity and a new guest login bring back an icon at the same vertical position.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.shell.FloatIconLayout;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IconLifecycleTest {
    @Test
    public void iconFollowsTheGameActivityAndKeepsItsPlace() {
        AppHost.start();
        AppHost.launchAgreed();
        IIconApi iconApi = YSDKApi.getIconApiInstance();
        assertEquals("YSDK_2", iconApi.getIconVersion());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Activity game = controller.get();
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        assertTrue(AppHost.await(() -> Screen.find(game, FloatIconLayout.class, null) != null));
        FloatIconLayout icon = Screen.find(game, FloatIconLayout.class, null);
        AppHost.idle(1000);

        controller.pause().stop();
        AppHost.idle(200);
        assertEquals(View.GONE, icon.getVisibility());
        controller.start().resume();
        AppHost.idle(200);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Drags the icon from (10, 100) to (10, 300); the y read next from its window layout
        // params is the value the next activity's icon must reuse.
        FloatIconTest.drag(icon, 10, 100, 10, 300);
        int y = ((WindowManager.LayoutParams) icon.getLayoutParams()).y;
        controller.pause().stop().destroy();
        AppHost.idle(200);
        // A null parent means the icon's view has left the destroyed activity's window.
        assertNull(icon.getParent());

        Activity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        assertTrue(AppHost.await(() -> Screen.find(next, FloatIconLayout.class, null) != null));
        FloatIconLayout again = Screen.find(next, FloatIconLayout.class, null);
        // Compares the new icon's y with the one saved before the destroy, so the position must
        // outlive the activity that held it.
        assertEquals(y, ((WindowManager.LayoutParams) again.getLayoutParams()).y);
    }
}
