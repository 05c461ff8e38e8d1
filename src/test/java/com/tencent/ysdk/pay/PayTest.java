/*
 * Checks that each pay entry point reports its outcome to the PayListener. The shared pay helper
 * runs one call and returns the single new result. The test starts with no login, where
 * Login_TokenInvalid comes back. It then tries empty or missing parameters in each buyGoods form,
 * then the default unpaid answer in every form and in recharge, and finally a successful answer
 * set through APMidasPayAPI.setTestResponse.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import main.org.cocos2dx.javascript.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the three buyGoods forms and recharge reach the billing stand-in and its answer reaches the PayListener. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Every call in the test reports here through LISTENER, so results accumulate in call order.
     */
    private static final List<PayRet> RESULTS = new CopyOnWriteArrayList<>();
    private static final PayListener LISTENER = RESULTS::add;

    /** Runs the game's pay call and returns what its PayListener heard. */
    private static PayRet pay(Runnable call) {
        // The size before the call is the index of its result; with 3 results stored, for example,
        // it waits for a fourth, checks the size is exactly 4 and returns RESULTS.get(3).
        int before = RESULTS.size();
        call.run();
        // The await result is ignored; the exact size check after it fails if nothing arrived or
        // if more than one result came.
        AppHost.await(() -> RESULTS.size() > before);
        assertEquals(before + 1, RESULTS.size());
        return RESULTS.get(before);
    }

    @Test
    public void payCallsHearTheBillingResult() {
        AppHost.start();
        AppHost.launchAgreed();
        PayItem item = new PayItem();
        item.id = "sword";
        item.name = "Sword";
        item.unitPrice = 6;
        item.num = 2;
        // The product id joins id, unit price and count with '*': sword, 6 and 2 give sword*6*2.
        assertEquals("sword*6*2", YSDKApi.getPayProductId(false, item, "", ""));
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = "1";
        para.productId = YSDKApi.getPayProductId(false, item, "", "");
        para.resData = new byte[] {1, 2};

        // Not logged in: no bill is started.
        assertEquals(eFlag.Login_TokenInvalid, pay(() -> YSDKApi.buyGoods(para, LISTENER)).flag);
        UserLoginRet login = LoginSteps.loginAsGuest();
        assertNotNull(login);
        assertEquals(eFlag.Succ, login.flag);

        // Bad parameters.
        assertEquals(eFlag.Pay_Param_Error, pay(() -> YSDKApi.buyGoods(new PayBuyGoodsPara(), LISTENER)).flag);
        assertEquals(eFlag.Pay_Param_Error,
                pay(() -> YSDKApi.buyGoods("1", new PayItem(), "", null, false, "", "", LISTENER)).flag);
        assertEquals(eFlag.Pay_Param_Error, pay(() -> YSDKApi.buyGoods("1", "", false, null, "", LISTENER)).flag);

        // Unpaid: the billing stand-in's default answer, in every form.
        PayRet unpaid = pay(() -> YSDKApi.buyGoods(para, LISTENER));
        assertEquals(eFlag.Pay_User_Cancle, unpaid.flag);
        // The result names the guest platform through ePlatform.Guest.val().
        assertEquals(ePlatform.Guest.val(), unpaid.platform);
        assertEquals(eFlag.Pay_User_Cancle,
                pay(() -> YSDKApi.buyGoods("1", item, "payload", null, false, "", "", LISTENER)).flag);
        assertEquals(eFlag.Pay_User_Cancle,
                pay(() -> YSDKApi.buyGoods("1", "https://game.example/order/42", false, null, "", LISTENER)).flag);
        assertEquals(eFlag.Pay_User_Cancle, pay(() -> YSDKApi.recharge("1", "60", false, null, "", LISTENER)).flag);

        // Paid: only when the test's own call says so.
        APMidasResponse paid = new APMidasResponse();
        paid.setResultCode(APMidasResponse.PAYRESULT_SUCC);
        paid.setRealSaveNum(60);
        paid.setResultMsg("paid");
        APMidasPayAPI.setTestResponse(paid);
        try {
            PayRet recharged = pay(() -> YSDKApi.recharge("1", "60", false, null, "", LISTENER));
            assertEquals(eFlag.Succ, recharged.flag);
            // realSaveNum comes from the 60 set on the test response.
            assertEquals(60, recharged.realSaveNum);
            assertEquals(eFlag.Succ, pay(() -> YSDKApi.buyGoods(para, LISTENER)).flag);
        } finally {
            // Resetting to null in finally keeps later pay calls on the default unpaid answer.
            APMidasPayAPI.setTestResponse(null);
        }
    }
}
