// Stand-in for the OAID SDK (outside SDK "qmsp oaid2"): no vendor OAID service is reached, so
// every query answers "not supported" with an empty OAID.
package com.tencent.qmsp.oaid2;

import android.content.Context;

public class VendorManager {
    public int getVendorInfo(Context context, IVendorCallback callback) {
        if (callback != null) {
            callback.onResult(false, "oaid not supported", "");
        }
        return 0;
    }
}
