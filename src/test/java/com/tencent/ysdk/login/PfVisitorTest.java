package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import localserver.PayRoutes;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * isVisitorState, getPf, getPfKey answer from the logged-in record; a user the server lets in as a
 * visitor (QQ, guest, WeChat) logs in as one.
 */
@RunWith(RobolectricTestRunner.class)
public class PfVisitorTest {

    @Test
    public void pfAndVisitorStateFollowTheLogin() {
        AppHost.start();
        Activity game = AppHost.launchAgreed();

        UserLoginRet qq = LoginSteps.loginAsQq("10001");
        // getPf answers from the logged-in record, so it matches the pf and pf_key the login
        // brought.
        assertEquals("desktop_m_qq-00000000-android", YSDKApi.getPf());
        assertEquals(qq.pf, YSDKApi.getPf());
        assertEquals(qq.pf_key, YSDKApi.getPfKey());
        assertFalse(YSDKApi.isVisitorState());

        // The server lets this QQ user (not registered) play as a visitor.
        PayRoutes.VISITORS.add(qq.open_id);
        UserLoginRet visitor = LoginSteps.loginAsQq("10001");
        assertEquals(0, visitor.flag);
        assertEquals("visitor login", visitor.msg);
        assertEquals(qq.open_id, YSDKApi.getLoginRecord().open_id);
        assertTrue(YSDKApi.isVisitorState());

        // The guest login replaces the record, so the visitor state follows the guest and is
        // false.
        UserLoginRet guest = LoginSteps.loginAsGuest();
        assertEquals("desktop_m_guest-00000000-android", YSDKApi.getPf());
        assertEquals(guest.pf_key, YSDKApi.getPfKey());
        assertFalse(YSDKApi.isVisitorState());

        // Now every user may: the guest and a WeChat user log in as visitors.
        PayRoutes.VISITORS.add("*");
        assertEquals("visitor login", LoginSteps.loginAsGuest().msg);
        assertTrue(YSDKApi.isVisitorState());
        // The WeChat login also ends as a visitor. Its flag stays 0, and the message tells it
        // apart.
        UserLoginRet wx = LoginSteps.loginAsWx(game, "10003");
        assertEquals(0, wx.flag);
        assertEquals("visitor login", wx.msg);
        assertTrue(YSDKApi.isVisitorState());
    }
}
