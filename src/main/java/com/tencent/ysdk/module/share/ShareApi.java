package com.tencent.ysdk.module.share;

import com.tencent.ysdk.shell.ShareManager;

/**
 * Public access point of sharing; the work is done by ShareManager.
 */
public final class ShareApi {
    private ShareApi() {
    }

    /**
     * Each call goes straight to ShareManager.getInstance(); nothing is held here.
     */
    public static IShareApi getInstance() {
        return ShareManager.getInstance();
    }
}
