package com.tencent.ysdk.shell;

/**
 * The float icon/menu window manager under the name the menu uses: it is FloatIconWindowManager.
 */
public class FloatWindowManager {
    public static FloatIconWindowManager getInstance() {
        return FloatIconWindowManager.getInstance();
    }
}
