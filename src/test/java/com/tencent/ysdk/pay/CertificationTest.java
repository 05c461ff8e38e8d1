/*
 * Checks queryCertification in three states. Before login it answers Login_TokenInvalid. After a
 * guest login with no record on the server, it sends the openid and answers
 * Certification_No_Found_Error. With a record stored in PayRoutes.CERTIFICATIONS, it answers Succ
 * with the stored isRealName and adultType.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.login.LoginSteps;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.PayRoutes;
import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: queryCertification answers the user's real-name and adult state from the server, or the failure code. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    private static final List<CertificationRect> ANSWERS = new CopyOnWriteArrayList<>();

    /**
     * Uses the answer count before the call as the index of the new answer; with 1 answer stored,
     * for example, it waits for a second, asserts the size is exactly 2 and returns
     * ANSWERS.get(1).
     */
    private static CertificationRect query() {
        int before = ANSWERS.size();
        YSDKApi.queryCertification(ANSWERS::add);
        // The await result is not asserted; if no answer came, the size check that follows fails
        // instead.
        AppHost.await(() -> ANSWERS.size() > before);
        assertEquals(before + 1, ANSWERS.size());
        return ANSWERS.get(before);
    }

    @Test
    public void queryCertificationAnswersTheServersRecord() throws Exception {
        YsdkServer server = AppHost.start();
        AppHost.launchAgreed();
        assertEquals(eFlag.Login_TokenInvalid, query().flag);
        UserLoginRet login = LoginSteps.loginAsGuest();
        assertEquals(0, login.flag);

        CertificationRect none = query();
        assertEquals(eFlag.Certification_No_Found_Error, none.flag);
        assertEquals(login.open_id, server.received("/hope/queryCertification").get(0).param("openid"));

        PayRoutes.CERTIFICATIONS.put(login.open_id, new JSONObject().put("isRealName", 1).put("adultType", 2));
        CertificationRect adult = query();
        assertEquals(eFlag.Succ, adult.flag);
        assertEquals(1, adult.isRealName);
        assertEquals(2, adult.adultType);
    }
}
