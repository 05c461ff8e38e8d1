package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** isVisitorState, getPf, getPfKey answer from the logged-in record. */
@RunWith(RobolectricTestRunner.class)
public class PfVisitorTest {

    @Test
    public void pfAndVisitorStateFollowTheLogin() {
        AppHost.start();
        AppHost.launchAgreed();

        UserLoginRet qq = LoginSteps.loginAsQq("10001");
        assertEquals("desktop_m_qq-00000000-android", YSDKApi.getPf());
        assertEquals(qq.pf, YSDKApi.getPf());
        assertEquals(qq.pf_key, YSDKApi.getPfKey());
        assertFalse(YSDKApi.isVisitorState());

        UserLoginRet guest = LoginSteps.loginAsGuest();
        assertEquals("desktop_m_guest-00000000-android", YSDKApi.getPf());
        assertEquals(guest.pf_key, YSDKApi.getPfKey());
        assertFalse(YSDKApi.isVisitorState());
    }
}
