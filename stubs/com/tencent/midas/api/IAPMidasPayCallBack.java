/*
 * Stand-in for the Midas billing SDK (com.tencent.midas.*), an outside SDK that is not rebuilt here:
 * how a payment answers.
 */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
