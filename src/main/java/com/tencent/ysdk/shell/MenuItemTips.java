package com.tencent.ysdk.shell;

import android.view.ViewGroup;

/**
 * A small tip shown inside a menu cell.
 */
public interface MenuItemTips {
    /**
     * The text shown in the tip.
     */
    String getTipsText();

    /**
     * The view group passed here is the cell the tip goes in.
     */
    void attachParent(ViewGroup viewGroup);
}
