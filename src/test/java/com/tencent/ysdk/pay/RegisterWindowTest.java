/*
 * Drives a login that the server judges as needing real-name registration. Every login is answered
 * with a type-3 limit carrying a page url, and the guest login returns the need-register flag. The
 * SDK then shows that url in a web view inside one of the game activity's windows. The test finds
 * that web view through the shadow window manager and calls closePage on its "__zkPage__" script
 * object by reflection. It then expects the close listener to fire exactly once, a further login
 * result with the not-registered flag, and the page's window to be gone.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.login.LoginSteps;

import java.util.concurrent.atomic.AtomicInteger;

import localserver.PayRoutes;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Job 5 (second part): a login judged "register your real name first" opens the register page;
 * when the page closes itself (its script calls __zkPage__.closePage()), the game's
 * setRegisterWindowCloseListener hears it and the login ends as not registered.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterWindowTest {
    /**
     * Used only as a marker: find matches the web view whose last loaded url equals this string
     * exactly.
     */
    private static final String PAGE = "https://realname.example/register";

    /** The web view showing the page in one of the activity's windows, or null. */
    private static WebView page(Activity activity) {
        // Searches each view the shadowed window manager holds for this activity, and the first
        // window containing a match wins.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            WebView found = find(window);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first match in child order. A web view with another url is still
     * a ViewGroup, so its children are searched as well.
     */
    private static WebView find(View view) {
        if (view instanceof WebView && PAGE.equals(Shadows.shadowOf((WebView) view).getLastLoadedUrl())) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void closingTheRegisterPageIsHeard() throws Exception {
        AppHost.start();
        Activity game = AppHost.launchAgreed();
        AtomicInteger closes = new AtomicInteger();
        // Each close notice bumps the counter, and the test later requires exactly 1, so a
        // repeated notice would fail.
        YSDKApi.setRegisterWindowCloseListener(closes::incrementAndGet);
        // Put in place before the login, under "*" since no open id exists yet; the login below
        // must receive this limit.
        PayRoutes.LOGIN_LIMITS.put("*", new JSONObject().put("type", 3).put("title", "Real name")
                .put("msg", "Register your real name").put("url", PAGE).put("ruleFamily", "realname"));

        assertEquals(eFlag.Login_NeedRegisterRealName, LoginSteps.loginAsGuest().flag);
        // The page opens after the login result, so the test polls until its window shows up.
        assertTrue(AppHost.await(() -> page(game) != null));
        // The shadow returns whatever object the SDK registered under that exact name, or null,
        // which is checked next.
        Object script = Shadows.shadowOf(page(game)).getJavascriptInterface("__zkPage__");
        assertNotNull(script);
        // Remembering the count makes awaitLogin wait for the result the close produces, not the
        // earlier need-register one.
        int before = LoginSteps.LOGINS.size();
        // Typed only as Object here, so the method is reached by reflection; getMethod finds only
        // a public closePage.
        script.getClass().getMethod("closePage").invoke(script); // the page's script closes it

        assertTrue(AppHost.await(() -> closes.get() == 1));
        assertEquals(eFlag.Login_NotRegisterRealName, LoginSteps.awaitLogin(before).flag);
        // Gives the main looper time to remove the page's window before its absence is checked.
        AppHost.idle(200);
        assertNull(page(game));
    }
}
