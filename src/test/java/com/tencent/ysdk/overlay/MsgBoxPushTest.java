/*
 * Checks that message-box pushes follow a payment's result. A recharge left unpaid by the default
 * billing answer leads to a msg_push request for the afterpayFailed scene, carrying the openid and
 * the pay error code. It also leads to a tips bar quoting that code. A recharge made to succeed
 * through APMidasPayAPI.setTestResponse leads to a pop window with its fixed text.
 */
package com.tencent.ysdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.MsgBoxPopView;
import com.tencent.ysdk.shell.MsgBoxTipsView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxPushTest {
    @Test
    public void messagesPushedAfterPaymentShow() {
        YsdkServer server = AppHost.start();
        Activity game = AppHost.launchAgreed();
        UserLoginRet login = LoginSteps.loginAsGuest();
        assertEquals(0, login.flag);
        List<PayRet> results = new CopyOnWriteArrayList<>();

        // Unpaid (the billing stand-in's answer): the failed-pay scene brings a tips bar.
        YSDKApi.recharge("1", "60", false, null, "", results::add);
        assertTrue(AppHost.await(() -> Screen.find(game, MsgBoxTipsView.class, null) != null));
        // Requests for the login scene are filtered out, so the first remaining push is the one
        // the failed payment caused.
        YsdkServer.Request push = server.received("/msg/msg_push").stream()
                .filter(r -> !"login".equals(r.param("scene"))).findFirst().get();
        assertEquals("afterpayFailed", push.param("scene"));
        assertEquals(login.open_id, push.param("openid"));
        assertEquals(String.valueOf(results.get(0).flag), push.param("pay_errcode"));
        // The tips text embeds the same flag the PayListener heard, results.get(0).flag, so the
        // code shown must match the one sent as pay_errcode.
        assertNotNull(Screen.find(game, TextView.class, "支付未完成（错误码 " + results.get(0).flag + "），可稍后重试"));

        // Paid: the after-pay scene brings a pop window.
        APMidasResponse paid = new APMidasResponse();
        paid.setResultCode(APMidasResponse.PAYRESULT_SUCC);
        paid.setRealSaveNum(60);
        APMidasPayAPI.setTestResponse(paid);
        try {
            YSDKApi.recharge("1", "60", false, null, "", results::add);
            assertTrue(AppHost.await(() -> Screen.find(game, MsgBoxPopView.class, null) != null));
        } finally {
            // Resetting to null in finally keeps later recharges on the default unpaid answer,
            // even when the wait above fails.
            APMidasPayAPI.setTestResponse(null);
        }
        // The second result belongs to the paid recharge.
        assertEquals(eFlag.Succ, results.get(1).flag);
        MsgBoxPopView pop = Screen.find(game, MsgBoxPopView.class, null);
        assertNotNull(Screen.find(pop, TextView.class, "感谢支付"));
    }
}
