/*
 * Checks the speed test tab of the floating menu on a WiFi connection. After a guest login, the
 * test taps the floating icon to open the menu, opens the tab, and waits for a delay figure in
 * milliseconds. It then expects a 0.00% loss rate, a visible network detail and the WiFi network
 * type. A retest must then run without raising the number of live threads that belong to scheduled
 * thread pools.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.shell.FloatIconLayout;
import com.tencent.ysdk.shell.FloatMenuView;
import com.tencent.ysdk.shell.SpeedTestView;

import java.util.Arrays;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTabTest {
    @Test
    public void speedTestTabMeasuresAndShowsFigures() {
        AppHost.start();
        AppHost.launchAgreed();
        // The player is on WiFi.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is set before the game activity is built, so it is in place before the
        // activity and the speed test exist.
        Shadows.shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        assertTrue(AppHost.await(() -> Screen.find(game, FloatIconLayout.class, null) != null));
        Screen.tap(Screen.find(game, FloatIconLayout.class, null));
        AppHost.idle(1000);
        FloatMenuView menu = Screen.find(game, FloatMenuView.class, null);
        View tab = Screen.find(menu, TextView.class, "加速");
        // The label found by its text may not hold the click listener itself, so the loop climbs
        // to the first ancestor that has one.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppHost.idle(300);
        SpeedTestView speed = Screen.find(menu, SpeedTestView.class, null);
        assertNotNull(speed);
        TextView delay = (TextView) Screen.byId(speed, "wifi_delay_tv");
        TextView loss = (TextView) Screen.byId(speed, "net_loss_rate_tv");
        // Twenty timings, 200 ms apart, to the server stand-in (YSDK_SPEED_TEST_HOSTS).
        AppHost.await(() -> delay.getText().toString().matches("\\d+ms"));
        // The delay text must become digits followed by ms, for example 37ms.
        assertTrue(AppHost.await(() -> delay.getText().toString().matches("\\d+ms")));
        assertEquals("0.00%", loss.getText().toString());
        assertEquals(View.VISIBLE, Screen.byId(speed, "net_detail_ll").getVisibility());
        assertTrue(((TextView) Screen.byId(speed, "net_type_tv")).getText().toString().equals("网络类型: WiFi"));

        // The player measures again: the new test runs on the threads of the first one.
        long threads = schedulerThreads();
        View retest = Screen.byId(speed, "retest_speed_tv");
        retest.performClick();
        AppHost.idle(100);
        // Waits until the retest control is visible again before counting threads a second time.
        assertTrue(AppHost.await(() -> retest.getVisibility() == View.VISIBLE));
        assertEquals(threads, schedulerThreads());
    }

    /** Live threads of scheduled pools (the speed test's timings run on one). */
    private static long schedulerThreads() {
        // A thread counts when any frame of its stack is in ScheduledThreadPoolExecutor or its
        // nested classes, which includes the pool's idle workers waiting for tasks.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith("java.util.concurrent.ScheduledThreadPoolExecutor"))).count();
    }
}
