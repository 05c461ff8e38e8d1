/*
 * Checks that the notch setting changes where the float icon rests after a drag to the top. The
 * device gets a manufacturer and a system feature before start. After a guest login shows the
 * icon, dragToTop feeds touch events and reads the icon window's y. With support on, y must be 80
 * or more, the notch height given in the comment; with it off, y must be below 80.
 */
package com.tencent.ysdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.shell.FloatIconLayout;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NotchSupportTest {
    /**
     * The icon is its own window, and only a visible one counts, so this returns null while it is
     * hidden.
     */
    private static FloatIconLayout icon(Activity game) {
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window instanceof FloatIconLayout && window.getVisibility() == View.VISIBLE) {
                return (FloatIconLayout) window;
            }
        }
        return null;
    }

    /** Drags the icon up to the top edge and returns where it rests. */
    private static int dragToTop(View icon) {
        // All events share this down time, and each move is stamped 30 ms after the last.
        long t = SystemClock.uptimeMillis();
        // Down at y 1000, then ten moves of 100 px each (900, 800, and so on down to 0), then up
        // at y 0.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        for (int i = 1; i <= 10; i++) {
            // Idles between moves so layout updates posted by the icon run.
            AppHost.idle(30);
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 10, 1000 - 100 * i, 0));
        }
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, 0, 0));
        // Lets any settling movement finish before the resting y is read.
        AppHost.idle(1000);
        return ((WindowManager.LayoutParams) icon.getLayoutParams()).y;
    }

    @Test
    public void notchSupportKeepsTheIconOutOfTheNotch() {
        // An OPPO phone with a notch (324 x 80 px at the top).
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        AppHost.start();
        Activity game = AppHost.launchAgreed();
        // Set before the icon appears, then switched off without a restart, so the two drags
        // differ only by this setting.
        YSDKApi.setNotchSupport(true);
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        assertTrue(AppHost.await(() -> icon(game) != null));

        int withSupport = dragToTop(icon(game));
        YSDKApi.setNotchSupport(false);
        int without = dragToTop(icon(game));
        assertTrue("with notch support: " + withSupport, withSupport >= 80);
        assertTrue("without notch support: " + without, without < 80);
    }
}
