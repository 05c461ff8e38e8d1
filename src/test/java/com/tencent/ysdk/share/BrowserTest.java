package com.tencent.ysdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Method;
import java.util.Map;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the in-app browser opens a page by id (the launch gift page, id 8) in its view, answers
 * the page's jsb:// calls, shows its error page when loading fails (refresh reloads), and closes
 * on __zkPage__.closePage.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void thePageOpensTalksToTheBridgeShowsErrorsAndCloses() throws Exception {
        AppHost.start();
        AppHost.launchAgreed();
        // Returns null if no BrowserView window appears within the wait, hence the check that
        // follows.
        Page page = Page.openLaunchGiftPage();
        assertNotNull(page);
        // startsWith allows for anything the SDK appends after the page path.
        assertTrue(shadowOf(page.web).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/gift/launch_gift.html"));
        // Page 8 stays hidden until it has loaded.
        assertEquals(View.GONE, page.window.getVisibility());
        // Fires onPageStarted and onPageFinished, then idles the main looper so the window's
        // visibility change has run before it is read.
        page.finishLoading();
        assertEquals(View.VISIBLE, page.window.getVisibility());

        // The bridge answers the page's callback with the SDK version.
        String script = page.call("jsb://getYSDKVersion/3/onVersion");
        // The script is the failure message, so a wrong answer shows what the bridge actually ran.
        assertTrue(script, script.startsWith("onVersion("));
        // Cuts off "onVersion(" and the last two characters that close the call, leaving the JSON
        // argument.
        JSONObject answer = new JSONObject(script.substring("onVersion(".length(), script.length() - 2));
        assertEquals(YSDKApi.getVersion(), answer.getString("data"));
        assertEquals(3, answer.getInt("seqid"));
        assertEquals(0, answer.getInt("result"));
        // A method the bridge does not have: result -3.
        script = page.call("jsb://noSuchMethod/4/onMissing");
        assertEquals(-3, new JSONObject(script.substring("onMissing(".length(), script.length() - 2)).getInt("result"));

        // Loading fails: the error page replaces the web page; refresh reloads it.
        View errorPage = ShareSteps.find(page.window, "com_tencent_ysdk_icon_errorpage");
        // The failing request is a main-frame load of the same page URL, the case in which the
        // error page replaces the web page.
        shadowOf(page.web).getWebViewClient().onReceivedError(page.web, mainFrame("http://127.0.0.1:18765/gift/launch_gift.html"),
                new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return -2;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "net::ERR_NAME_NOT_RESOLVED";
                    }
                });
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        // The web view's parent container is hidden with INVISIBLE, not GONE, and is made VISIBLE
        // again by refresh.
        assertEquals(View.INVISIBLE, ((View) page.web.getParent()).getVisibility());
        ShareSteps.find(page.window, "com_tencent_ysdk_icon_fresh_btn").performClick();
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, ((View) page.web.getParent()).getVisibility());
        assertEquals(1, shadowOf(page.web).getReloadInvocations());

        // The page closes itself.
        Object zkPage = shadowOf(page.web).getJavascriptInterface("__zkPage__");
        // The interface object is looked up by its registered name, and closePage is called by
        // reflection because its class is not visible to the test.
        Method closePage = zkPage.getClass().getMethod("closePage");
        closePage.invoke(zkPage);
        // Closing is awaited because removal of the window may be posted. The WebView must also be
        // destroyed.
        assertTrue(AppHost.await(() -> ShareSteps.windows("BrowserView").isEmpty()));
        assertTrue(shadowOf(page.web).wasDestroyCalled());
    }

    /**
     * Builds a minimal top-level GET request with no redirect, no gesture and no headers.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
