/*
 * Covers the screenshot share panel. First captureScreen is called with no capturer set and must
 * report an error. Then, with a capturer returning a fixed bitmap, the panel is opened once per
 * button; each time it must show that bitmap and all four share buttons, and close as soon as a
 * button is clicked. WeChat and QQ requests are counted separately while the loop runs, and the
 * four results are checked after it.
 */
package com.tencent.ysdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.share.IShareApi;

import localserver.ShareRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the game's capturer supplies the screenshot, the panel shows it and each button shares it. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenshotPanelTest {

    @Test
    public void thePanelSharesTheCapturedScreenThroughEachButton() {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        assertEquals(0, LoginSteps.loginAsGuest().flag);
        IShareApi share = YSDKApi.getShareApiInstance();
        share.regShareCallBack(ShareSteps.CALLBACK);

        // No capturer yet: nothing to show.
        share.captureScreen();
        // With no capturer the result is an error with shareType null, retCode -1 and empty
        // extInfo, which gives two spaces before the " cap" suffix.
        assertEquals("error null -1  cap", ShareSteps.awaitHeard(0));

        Bitmap shot = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        // The capturer always returns the same object, so assertSame shows the panel displays that
        // bitmap itself.
        YSDKApi.setScreenCapturer(() -> shot);
        ShareSteps.installQq();
        String[] buttons = {"com_tencent_ysdk_wx", "com_tencent_ysdk_wx_time_line", "com_tencent_ysdk_qq",
            "com_tencent_ysdk_qzone"};
        // i = 0 and 1 are the WeChat buttons, read as awaitWxRequest(i). i = 2 and 3 are QQ and
        // QZone, read as awaitQqShare(i - 2) because each app's list starts at 0.
        for (int i = 0; i < buttons.length; i++) {
            share.captureScreen();
            View panel = ShareSteps.awaitWindow("ShareScreenshotPanel");
            assertNotNull(panel);
            ImageView picture = ShareSteps.find(panel, "com_tencent_ysdk_screenshot");
            assertSame(shot, ((BitmapDrawable) picture.getDrawable()).getBitmap());
            for (String button : buttons) {
                assertEquals(View.VISIBLE, ShareSteps.find(panel, button).getVisibility());
            }
            // No forum page is set up for this game.
            assertEquals(View.GONE, ShareSteps.find(panel, "com_tencent_ysdk_bbs").getVisibility());

            ShareSteps.find(panel, buttons[i]).performClick();
            // Checked with no wait, so the click must remove the panel before performClick
            // returns.
            assertTrue(ShareSteps.windows("ShareScreenshotPanel").isEmpty());
            if (i < 2) {
                SendMessageToWX.Req req = (SendMessageToWX.Req) ShareSteps.awaitWxRequest(i);
                assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline,
                        req.scene);
                assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
                ShareSteps.wxAnswers(req, 0);
            } else {
                Bundle qq = ShareSteps.awaitQqShare(i - 2);
                assertNotNull(qq);
                // Only QQ shares upload, so upload i - 2 belongs to this button, and it is marked
                // as a screen capture.
                String upload = server.received("/iconshare/share_info").get(i - 2).body;
                assertEquals("1", ShareRoutes.formFields(upload).get("isScreenCap"));
                ShareSteps.qqAnswers(i == 2 ? Tencent.REQUEST_QQ_SHARE : Tencent.REQUEST_QZONE_SHARE, "{\"ret\":0}", null);
            }
        }
        // Entry 0 holds the capture error, so the four shares' results are entries 1 to 4 in
        // button order.
        assertEquals("success WXFriend 0  cap", ShareSteps.HEARD.get(1));
        assertEquals("success WXTimeLine 0  cap", ShareSteps.awaitHeard(2));
        assertEquals("success QQFriend 0  cap", ShareSteps.awaitHeard(3));
        assertEquals("success QZone 0  cap", ShareSteps.awaitHeard(4));
        // The panel asked the share server for the forum button's logo.
        assertEquals("1106000001", AppHost.awaitRequest(server, "/iconshare/query_icon_logo/").get(0).param("appid"));
    }
}
