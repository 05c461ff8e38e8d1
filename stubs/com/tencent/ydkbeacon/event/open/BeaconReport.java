// Stand-in for the beacon report SDK (outside SDK "beacon"): it reaches no QIMEI service, so
// getQimei answers null (no id known) for every app key.
package com.tencent.ydkbeacon.event.open;

import com.tencent.ydk.qimei.sdk.Qimei;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public Qimei getQimei(String appKey) {
        return null;
    }
}
