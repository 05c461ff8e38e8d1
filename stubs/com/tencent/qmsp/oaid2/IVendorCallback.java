// Stand-in for the OAID SDK (outside SDK "qmsp oaid2"): the callback DeviceIdUtil implements.
package com.tencent.qmsp.oaid2;

public interface IVendorCallback {
    void onResult(boolean isSupported, String msg, String oaid);
}
