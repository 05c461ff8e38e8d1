package com.tencent.ysdk.shell;

import com.tencent.midas.api.IAPMidasPayCallBack;

/**
 * Answer of a Midas payment, whether made through the billing SDK or through the app store pipe.
 */
public interface PayCallback extends IAPMidasPayCallBack {
}
