/*
 * Checks both directions of the app-store pipe in a cloud-game launch. A Stub bound through the
 * shadow application records each sendEvent, and after the cloud login buyGoods must send event
 * 4096 with a pay_request. pipeEventDispatchEvent then plays the store's answers. A callback_cmd
 * answer with a JSON response returns ret "0" and reaches the buyGoods listener as a paid result.
 * An event type with no handler returns ret "-1" and a message naming it.
 */
package com.tencent.ysdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import main.org.cocos2dx.javascript.AppActivity;
import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipeEventTest {
    /**
     * The package the bind intent is aimed at.
     */
    private static final String STORE = "com.tencent.android.qqdownloader";

    @Test
    public void appStoreAnswersThroughThePipeReachThePayListener() throws Exception {
        AppHost.start();
        AppHost.launchAgreed();
        // The app store's pipe service records what the SDK sends it.
        List<Map> sent = new CopyOnWriteArrayList<>();
        // The stub serves as the bound service's binder. sendEvent writes the event type into the
        // same params map, so each recorded map also carries "event".
        IPipeInterface.Stub store = new IPipeInterface.Stub() {
            @Override
            public void sendEvent(int eventType, Map params) {
                params.put("event", eventType);
                sent.add(params);
            }
        };
        // From here, a bindService whose intent has this action and package receives the stub.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage(STORE),
                new ComponentName(STORE, "com.tencent.ysdk.framework.communicate.PipeService"), store);

        // A cloud game: the host starts it with the player's account, the player logs in and buys.
        JSONObject gameInfo = new JSONObject().put("hostAppid", "1101070898").put("hostUserID", "host-user-9")
                .put("hostUserToken", "htok-9").put("cloudUserID", "CG00000000000000000000000000009A")
                .put("cloudToken", "ctok-9").put("cloudPayToken", "cpay-9").put("loginChannel", 0)
                .put("loginMode", 1).put("offerid", "1450000001");
        // The gameInfo extra makes this a cloud launch, as the host would start it, before the
        // login.
        Robolectric.buildActivity(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("gameInfo", gameInfo.toString())).setup();
        LoginSteps.listen();
        YSDKApi.login(ePlatform.QQ);
        // awaitLogin(0) waits for the first result, since no earlier login happened in this test.
        assertEquals(0, LoginSteps.awaitLogin(0).flag);
        List<PayRet> heard = new CopyOnWriteArrayList<>();
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = "1";
        para.productId = "sword*6*2";
        para.resData = new byte[] {1, 2};
        YSDKApi.buyGoods(para, heard::add);
        assertTrue(AppHost.await(() -> !sent.isEmpty()));
        // The type the test expects for the pay request; the same value is passed back to dispatch
        // below.
        assertEquals(4096, sent.get(0).get("event"));
        assertTrue(String.valueOf(sent.get(0).get("pay_request")).length() > 0);

        // The app store answers the pay through the pipe: paid.
        JSONObject midas = new JSONObject().put("resultCode", 0).put("payChannel", 1).put("realSaveNum", 2)
                .put("resultMsg", "paid").put("mAPPurchase", new JSONObject().put("mSku", "sword"));
        Map<String, String> answer = new HashMap<>();
        answer.put("callback_cmd", "MidasPayCallBack");
        answer.put("APMidasResponse", midas.toString());
        // The dispatch answers synchronously, while the pay listener hears the result
        // asynchronously and is awaited.
        assertEquals("0", YSDKApi.pipeEventDispatchEvent(4096, answer).get("ret"));
        assertTrue(AppHost.await(() -> !heard.isEmpty()));
        assertEquals(0, heard.get(0).flag);
        assertEquals(ePlatform.QQ.val(), heard.get(0).platform);

        Map<String, String> other = new HashMap<>();
        other.put("cmd", "open_page");
        // Type 7 with a cmd key has no handler here, which gives the error answer below.
        Map unknown = YSDKApi.pipeEventDispatchEvent(7, other);
        assertEquals("-1", unknown.get("ret"));
        assertEquals("unknown event 7", unknown.get("msg"));
    }
}
