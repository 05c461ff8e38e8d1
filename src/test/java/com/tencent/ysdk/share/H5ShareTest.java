/*
 * A page in the in-app browser shares a link through the bridge methods shareToWeChat and
 * shareToQZone. The test plays the WeChat and QQ apps' answers and reads the result the page's
 * callback receives. Guest login comes before the page opens, and QQ is installed only before the
 * QZone share.
 */
package com.tencent.ysdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.login.LoginSteps;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a page in the in-app browser shares through the JS bridge and hears the result. */
@RunWith(RobolectricTestRunner.class)
public class H5ShareTest {

    /**
     * The bridge answer's data field holds a JSON string, so it is parsed twice. For "onShare",
     * the slice starts at index 8 and drops the two closing characters.
     */
    private static JSONObject resultOf(String script, String callback) throws Exception {
        assertTrue(script, script.startsWith(callback + "("));
        JSONObject answer = new JSONObject(script.substring(callback.length() + 1, script.length() - 2));
        return new JSONObject(answer.getString("data"));
    }

    @Test
    public void aPageSharesToWeChatAndQqAndHearsTheResult() throws Exception {
        AppHost.start();
        AppHost.launchAgreed();
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        Page page = Page.openLaunchGiftPage();
        assertNotNull(page);
        page.finishLoading();
        // pageURL is encoded so its ':' and '/' stay inside the one query value. thumbURL is left
        // empty.
        String args = "?pageURL=" + Uri.encode("https://game.example/event") + "&title=Gift&description=Join"
                + "&thumbURL=&extInfo=h5";

        // To a WeChat friend: WeChat gets the link, the player sends it, the page hears success.
        page.send("jsb://shareToWeChat/11/onShare" + args);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShareSteps.awaitWxRequest(0);
        assertNotNull(req);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://game.example/event", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Gift", req.message.title);
        // String.valueOf turns a null last script into "null", so awaitScriptAfter still waits for
        // a real change.
        String before = String.valueOf(page.lastScript());
        // errCode 0 becomes a success callback with retCode 0, and extInfo "h5" is passed through
        // from the query.
        ShareSteps.wxAnswers(req, 0);
        JSONObject result = resultOf(page.awaitScriptAfter(before), "onShare");
        assertEquals("WXFriendURL", result.getString("shareType"));
        assertEquals(0, result.getInt("retCode"));
        assertEquals("h5", result.getString("extInfo"));

        // To QZone: QQ gets the link, the player backs out, the page hears the cancel.
        ShareSteps.installQq();
        page.send("jsb://shareToQZone/12/onZone" + args);
        Bundle qq = ShareSteps.awaitQqShare(0);
        assertNotNull(qq);
        assertEquals("https://game.example/event", qq.getString("targetUrl"));
        before = String.valueOf(page.lastScript());
        // Both null gives RESULT_CANCELED with no data, the player backing out, which the page
        // hears as retCode -2.
        ShareSteps.qqAnswers(Tencent.REQUEST_QZONE_SHARE, null, null);
        result = resultOf(page.awaitScriptAfter(before), "onZone");
        assertEquals("QZoneURL", result.getString("shareType"));
        assertEquals(-2, result.getInt("retCode"));
    }
}
