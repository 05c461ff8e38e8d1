/*
 * Stand-in for the Midas billing SDK (com.tencent.midas.*), an outside SDK that is not rebuilt here.
 * No payment is made: launchPay answers "not paid" (PAYRESULT_CANCEL) unless a test has set the
 * answer with setTestResponse.
 */
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    private static volatile APMidasResponse testResponse;

    /** For tests only: the answer every later launchPay gives; null restores "not paid". */
    public static void setTestResponse(APMidasResponse response) {
        testResponse = response;
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callback) {
        APMidasResponse response = testResponse;
        if (response == null) {
            response = new APMidasResponse();
            response.setResultCode(APMidasResponse.PAYRESULT_CANCEL);
            response.setResultMsg("not paid");
        }
        if (callback != null) {
            callback.MidasPayCallBack(response);
        }
    }
}
