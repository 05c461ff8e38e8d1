package com.tencent.ysdk.shell;

/**
 * Frees what the WX module holds open when it is released: the WeChat user database connection
 * (reopened on the next use).
 */
public final class WxSessionCleaner {
    private WxSessionCleaner() {
    }

    public static void clear() {
        // A failure to close is logged and swallowed, so the caller goes on releasing the module.
        try {
            WxUserDbHelper.getInstance().close();
        } catch (Exception e) {
            Logger2.error("YSDK_USER_WX", "close wx db " + e.getMessage());
        }
    }
}
