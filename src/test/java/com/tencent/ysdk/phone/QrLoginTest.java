package com.tencent.ysdk.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.WxQrCodePresenter;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * getQRPresenter: the game shows its QR page, the presenter gets the signed parameters from the
 * server and the QR code from WeChat; once a WeChat user scans and confirms, the login ends in
 * the game's OnLoginNotify as a WeChat login.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    @Test
    public void qrPresenterLogsInWithWeChat() {
        YsdkServer server = AppHost.start();
        Activity game = AppHost.launchAgreed();
        LoginSteps.listen();
        // The game's QR page, with the views the presenter shows the code in.
        Activity qrPage = Robolectric.buildActivity(Activity.class).setup().get();
        qrPage.setContentView(qrPage.getResources().getIdentifier("com_tencent_ysdk_wx_qrcode", "layout", qrPage.getPackageName()));
        View qrImage = qrPage.findViewById(qrPage.getResources().getIdentifier("com_tencent_ysdk_qrCodeIm", "id", qrPage.getPackageName()));
        WxQrCodePresenter presenter = YSDKApi.getQRPresenter(qrPage);
        assertNotNull(presenter);
        presenter.auth();

        YsdkServer.Request asked = AppHost.awaitRequest(server, "/auth/wx_scan_code_login").get(0);
        assertEquals("wx1234567890abcdef", asked.param("openappid"));
        assertFalse(asked.param("noncestr").isEmpty());
        // The image turns visible once the QR code is shown.
        assertTrue(AppHost.await(() -> qrImage.getVisibility() == View.VISIBLE));

        // A WeChat user scans the code and confirms on the phone; the game comes back to the front.
        assertTrue(DiffDevOAuthFactory.scanAndConfirm("wxqr01"));
        // The QR page finishes itself once the user confirms.
        assertTrue(AppHost.await(qrPage::isFinishing));
        // The game is brought back to the front before waiting for the notify.
        LoginSteps.resume(game);
        assertTrue(AppHost.await(() -> !LoginSteps.LOGINS.isEmpty()));

        UserLoginRet ret = LoginSteps.LOGINS.get(0);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.WX.val(), ret.platform);
        assertFalse(ret.open_id.isEmpty());
        assertFalse(ret.getAccessToken().isEmpty());
        assertTrue(server.received("/auth/wx_verify_code").get(0).param("code").startsWith("wxqr01."));
        // The login record takes the WeChat user's open id.
        assertEquals(ret.open_id, YSDKApi.getLoginRecord().open_id);
    }
}
