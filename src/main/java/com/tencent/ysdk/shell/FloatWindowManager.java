package com.tencent.ysdk.shell;

/**
 * The float icon/menu window manager under the name the menu uses: it is BrowserManager.
 */
public class FloatWindowManager {
    public static BrowserManager getInstance() {
        return BrowserManager.getInstance();
    }
}
