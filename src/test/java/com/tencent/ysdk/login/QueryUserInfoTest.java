/*
 * Checks that queryUserInfo reports the logged-in user's own profile from the local server for QQ
 * and WeChat, and that a guest query fails. The QQ and guest answers reach the game's
 * UserListener, collected in LoginSteps.RELATIONS. The WeChat query passes its own listener, so
 * RELATIONS holds the QQ answer at index 0 and the guest answer at index 1.
 */
package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** queryUserInfo(QQ / WX): the profile from the server reaches OnRelationNotify. */
@RunWith(RobolectricTestRunner.class)
public class QueryUserInfoTest {

    @Test
    public void profilesReachOnRelationNotify() {
        YsdkServer server = AppHost.start();
        Activity game = AppHost.launchAgreed();

        UserLoginRet qq = LoginSteps.loginAsQq("10001");
        YSDKApi.queryUserInfo(ePlatform.QQ);
        // await polls until the SDK's answer arrives; the first entry is then the QQ profile,
        // since nothing else has queried yet.
        AppHost.await(() -> !LoginSteps.RELATIONS.isEmpty());
        UserRelationRet qqInfo = LoginSteps.RELATIONS.get(0);
        assertEquals(0, qqInfo.flag);
        assertEquals(ePlatform.QQ.val(), qqInfo.platform);
        PersonInfo me = qqInfo.persons.get(0);
        assertEquals(qq.open_id, me.openId);
        assertEquals(qq.nick_name, me.nickName);
        // The middle picture address is built from the open_id, which ties the profile the server
        // sent to this login.
        assertEquals("http://127.0.0.1/avatar/" + qq.open_id + "/100", me.pictureMiddle);
        // The QQ access token travels as openkey, and the WeChat one below as atk; each check
        // reads the first request the server received on that route.
        assertEquals(qq.getAccessToken(), server.received("/relation/qq_userinfo").get(0).param("openkey"));

        // WeChat, with a listener of its own.
        UserLoginRet wx = LoginSteps.loginAsWx(game, "wx-alice");
        List<UserRelationRet> heard = new CopyOnWriteArrayList<>();
        // The listener passed here takes the WeChat answer instead of OnRelationNotify, so
        // RELATIONS keeps only the QQ entry.
        YSDKApi.queryUserInfo(ePlatform.WX, heard::add);
        AppHost.await(() -> !heard.isEmpty());
        assertEquals(0, heard.get(0).flag);
        assertEquals(ePlatform.WX.val(), heard.get(0).platform);
        assertEquals(wx.open_id, heard.get(0).persons.get(0).openId);
        assertEquals(wx.nick_name, heard.get(0).persons.get(0).nickName);
        assertEquals(wx.getAccessToken(), server.received("/relation/wx_userinfo").get(0).param("atk"));

        // A guest has no profile: the game hears 3201.
        LoginSteps.loginAsGuest();
        YSDKApi.queryUserInfo(ePlatform.Guest);
        // Waiting for a second entry skips the QQ answer already at index 0.
        AppHost.await(() -> LoginSteps.RELATIONS.size() > 1);
        assertEquals(3201, LoginSteps.RELATIONS.get(1).flag);
    }
}
