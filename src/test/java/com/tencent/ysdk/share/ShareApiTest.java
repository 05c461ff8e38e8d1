/*
 * Exercises the native share API from login to result. Each share to WeChat friend or timeline, QQ
 * or QZone is checked first where it lands, in WeChat's sent requests or QQ's shared bundles, then
 * by what the game's callback hears. ShareSteps records each result as "kind shareType retCode
 * extInfo", and awaitHeard(n) reads the n-th, so the shares must run in this order. QQ is
 * installed partway through to cover the missing-app case first.
 */
package com.tencent.ysdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.share.IShareApi;

import java.util.List;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the game shares pictures and links to WeChat friend/timeline, QQ and QZone. */
@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {

    @Test
    public void sharesReachTheAppsAndTheGameHearsEachResult() {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        IShareApi share = YSDKApi.getShareApiInstance();
        // The callback must be registered before the first share, or results would not reach
        // HEARD.
        share.regShareCallBack(ShareSteps.CALLBACK);
        // A plain bitmap, not a screen capture, so no result gets the " cap" suffix.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);

        // A picture to a WeChat friend: WeChat gets an image message, then says it was sent.
        share.shareToWXFriend(picture, "Win", "I won", "e1");
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShareSteps.awaitWxRequest(0);
        assertNotNull(req);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Win", req.message.title);
        assertEquals("I won", req.message.description);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        // Both the full image and a thumbnail must be non-empty.
        assertTrue(req.message.thumbData.length > 0);
        ShareSteps.wxAnswers(req, 0);
        assertEquals("success WXFriend 0 e1", ShareSteps.awaitHeard(0));

        // A link to the WeChat timeline, which the player cancels.
        share.shareURLToWXTimeline("", "https://game.example/page", "Come", "Play", "e2");
        req = (SendMessageToWX.Req) ShareSteps.awaitWxRequest(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://game.example/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // WeChat's errCode -2 reaches the game as a cancel with retCode -2.
        ShareSteps.wxAnswers(req, -2);
        assertEquals("cancel WXTimeLineURL -2 e2", ShareSteps.awaitHeard(1));

        // Without QQ on the phone a QQ share fails at once.
        share.shareURLToQQFriend("", "https://game.example/page", "Come", "Play", "e3");
        assertEquals("error QQFriendURL -6 e3", ShareSteps.awaitHeard(2));

        // A picture to QQ: uploaded to the share server first, QQ gets its address.
        ShareSteps.installQq();
        share.shareToQQFriend(picture, "Win", "I won", "e4");
        // The picture is uploaded first, with its share type as a form field, and QQ then gets the
        // server address of the upload.
        List<YsdkServer.Request> uploads = AppHost.awaitRequest(server, "/iconshare/share_info");
        assertEquals("QQFriend", localserver.ShareRoutes.formFields(uploads.get(0).body).get("shareType"));
        Bundle qq = ShareSteps.awaitQqShare(0);
        assertNotNull(qq);
        // The image address is under the server's /iconshare/pic/ path and starts with the appid.
        assertTrue(qq.getString("imageUrl").startsWith("http://127.0.0.1:18765/iconshare/pic/1106000001_"));
        assertEquals("Win", qq.getString("title"));
        // A JSON answer with ret 0 sent back with RESULT_OK is heard as success with retCode 0.
        ShareSteps.qqAnswers(Tencent.REQUEST_QQ_SHARE, "{\"ret\":0}", null);
        assertEquals("success QQFriend 0 e4", ShareSteps.awaitHeard(3));

        // A link to QZone, which QQ fails.
        share.shareURLToQZone("https://game.example/t.png", "https://game.example/page", "Come", "Play", "e5");
        qq = ShareSteps.awaitQqShare(1);
        assertEquals("https://game.example/page", qq.getString("targetUrl"));
        assertEquals("https://game.example/t.png", qq.getStringArrayList("imageUrl").get(0));
        // No response and error code -30 gives RESULT_OK carrying error_code -30, which the game
        // hears unchanged as an error.
        ShareSteps.qqAnswers(Tencent.REQUEST_QZONE_SHARE, null, -30);
        assertEquals("error QZoneURL -30 e5", ShareSteps.awaitHeard(4));
    }
}
