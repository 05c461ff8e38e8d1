/*
 * Declares one hook through which a Bugly crash-report listener gets registered.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.bugly.BuglyListener;

public interface BuglyCallback {
    /**
     * 注册Bugly回调
     * @param buglyListener Bugly回调监听器
     */
    void registerBuglyListener(BuglyListener buglyListener);


}
