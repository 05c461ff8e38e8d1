/*
 * Walks the floating icon's life against the local server. Before any login, a launch gift web
 * page sends two bridge messages through its console and closes. After a guest login, the SDK asks
 * the server for the menu and adds a FloatIconLayout. Tapping it opens a FloatMenuView with one
 * loaded page, whose tabs load other pages and report a red point as seen. Back closes the menu,
 * and two drags move the icon and then drop it on the remove area, where confirming the dialog
 * takes it away. drag paces its touch events so the SDK's timed handling runs between them.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.FloatIconLayout;
import com.tencent.ysdk.shell.FloatMenuView;

import java.util.List;
import java.util.Set;

import localserver.OverlayRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {
    @Test
    public void iconShowsAfterLoginAndOpensTheMenu() {
        YsdkServer server = AppHost.start();
        Activity game = AppHost.launchAgreed();
        // Before any login, a page in the in-app browser (the launch gift page) sets the menu's page
        // state through the bridge, and then closes.
        YSDKApi.getLaunchGiftApiInstance().showLaunchGiftView();
        AppHost.idle(500);
        WebView page = Screen.find(game, WebView.class, null);
        // Bridge calls reach the SDK as console messages on the page's WebChromeClient, as the
        // page's script would log them.
        Shadows.shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("jsb://showErrorPage/1/?flag=1", "page.js", 1, ConsoleMessage.MessageLevel.LOG));
        Shadows.shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("jsb://closeWebView/2/", "page.js", 1, ConsoleMessage.MessageLevel.LOG));
        AppHost.idle(500);
        UserLoginRet login = LoginSteps.loginAsGuest();
        assertEquals(0, login.flag);
        // Waits until a get_menu request for this login's open_id arrives, so the menu was asked
        // for the guest and not before the login.
        assertTrue(AppHost.await(() -> server.received("/icon/myapp_game_assist_menu").stream()
                .anyMatch(r -> "get_menu".equals(r.param("cmd")) && login.open_id.equals(r.param("openid")))));
        assertTrue(AppHost.await(() -> Screen.find(game, FloatIconLayout.class, null) != null));
        FloatIconLayout icon = Screen.find(game, FloatIconLayout.class, null);
        Screen.tap(icon);
        AppHost.idle(1000);
        FloatMenuView menu = Screen.find(game, FloatMenuView.class, null);
        assertNotNull(menu);
        List<String> urls = Screen.loadedUrls(game);
        // Opening the menu loads exactly one page, the welfare tab; the list text is the failure
        // message.
        assertEquals(urls.toString(), 1, urls.size());
        assertTrue(urls.get(0), urls.get(0).startsWith("http://127.0.0.1:18765/icon/page/welfare?openid=" + login.open_id));
        assertTrue(urls.get(0), urls.get(0).contains("pkgname=main.org.cocos2dx.javascript"));
        for (String name : new String[] {"福利", "加速", "资讯"}) {
            assertNotNull(name, Screen.find(menu, TextView.class, name));
        }
        // clickable climbs from the tab's label to the view that carries the click listener.
        clickable(Screen.find(menu, TextView.class, "资讯")).performClick();
        AppHost.idle(500);
        assertTrue(Screen.loadedUrls(game).toString(), Screen.loadedUrls(game).get(0).contains("/icon/page/news?openid="));
        // SEEN maps each open_id to the marks its pages reported; the empty default keeps the
        // check false until the first report arrives.
        assertTrue(AppHost.await(() -> OverlayRoutes.SEEN.getOrDefault(login.open_id, Set.of()).contains("icon_red_point")));

        // back to the game: the menu closes and the icon comes back; drag it down and then onto the remove area
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle(500);
        // Found again after back, since the menu's closing brings the icon back.
        icon = Screen.find(game, FloatIconLayout.class, null);
        drag(icon, 10, 100, 10, 250);
        int kept = ((WindowManager.LayoutParams) icon.getLayoutParams()).y;
        // The second drag ends lower and to the right, on the remove area, and dropping there asks
        // for confirmation in an AlertDialog.
        drag(icon, 10, 250, 160, 460);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(500);
        // Either outcome counts as removed: the icon hidden, or detached from its window.
        assertTrue(icon.getVisibility() != View.VISIBLE || icon.getParent() == null);
    }

    /**
     * Walks up the parents until one has a click listener; the view itself is returned when it
     * already has one.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Sends a down, ten evenly spaced moves 30 ms apart and an up at 400 ms; for the first drag,
     * from (10,100) to (10,250), the moves fall at y 115, 130 and so on up to 250.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Idling between events lets the view's time-based handling run in order, and the last
            // 1000 ms idle lets the result settle before the caller reads it.
            AppHost.idle(30);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1, y1, 0));
        AppHost.idle(1000);
    }
}
