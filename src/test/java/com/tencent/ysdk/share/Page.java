package com.tencent.ysdk.share;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;

import main.org.cocos2dx.javascript.AppHost;

/**
 * A page in the SDK's in-app browser and the web engine's part (Robolectric's WebView does not
 * run pages): the page loads, logs a jsb:// call to the console (as the pages' bridge script does)
 * and reads what the bridge evaluates in it.
 */
final class Page {
    final View window;
    final WebView web;

    private Page(View window, WebView web) {
        this.window = window;
        this.web = web;
    }

    /** The game opens its launch gift page (YSDK_LAUNCH_GIFT_URL), which the SDK shows as page 8. */
    static Page openLaunchGiftPage() {
        YSDKApi.getLaunchGiftApiInstance().showLaunchGiftView();
        View window = ShareSteps.awaitWindow("BrowserView");
        // Null when no browser window shows within the wait.
        return window == null ? null : new Page(window, findWeb(window));
    }

    /**
     * Depth-first search for the first WebView in the window's view tree.
     */
    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWeb(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The engine reports the page started and finished loading. */
    void finishLoading() {
        // Started, then finished, with the last loaded URL. The idle lets the SDK act on it, such
        // as showing the hidden window.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        AppHost.idle(100);
    }

    /** The page's script calls the bridge; returns the script the bridge then ran in the page. */
    String call(String jsbUrl) {
        // String.valueOf turns a null last script into "null", so the comparison works before any
        // script has run.
        String before = String.valueOf(lastScript());
        send(jsbUrl);
        return awaitScriptAfter(before);
    }

    /** The page's script calls the bridge, whose answer comes later. */
    void send(String jsbUrl) {
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(jsbUrl, "page.js", 1, ConsoleMessage.MessageLevel.LOG));
    }

    /** The next script the bridge runs in the page after `before` (String.valueOf(lastScript())). */
    String awaitScriptAfter(String before) {
        // Returns the last script even if the wait runs out, which can then be the old one.
        AppHost.await(() -> !before.equals(String.valueOf(lastScript())));
        return lastScript();
    }

    String lastScript() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
