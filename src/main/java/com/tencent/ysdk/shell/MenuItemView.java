package com.tencent.ysdk.shell;

import android.content.Context;
import android.widget.TextView;

/**
 * Float menu cell as the menu uses it: FloatIconItemView plus the tab's extra part.
 */
public class MenuItemView extends FloatIconItemView {
    /**
     * Same view as the inherited wordView, exposed under a menu-specific name.
     */
    public final TextView titleView;
    private TabWindow tabWindow;

    public MenuItemView(Context context, boolean isLandscape) {
        super(context, isLandscape);
        titleView = wordView;
    }

    /**
     * The window is stored before binding, so getTabWindow already returns it while bindMenuItem
     * runs.
     */
    public void setTabWindow(TabWindow tabWindow) {
        this.tabWindow = tabWindow;
        bindMenuItem(tabWindow);
    }

    public TabWindow getTabWindow() {
        return tabWindow;
    }
}
