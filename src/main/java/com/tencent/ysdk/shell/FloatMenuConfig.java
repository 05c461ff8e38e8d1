/*
 * Answers the float menu's questions from IconManager's last icon menu reply. The reply is read
 * anew on each call, so a new reply takes effect without any refresh. Before any reply the menu is
 * dark, preload is off, and every URL or color is the empty string.
 */
package com.tencent.ysdk.shell;

import java.util.List;

/**
 * The float menu's tabs and look, from the last icon menu reply (IconManager).
 */
public class FloatMenuConfig {
    private static final FloatMenuConfig instance = new FloatMenuConfig();

    public static FloatMenuConfig getInstance() {
        return instance;
    }

    public List getMenuItems() {
        // Tabs are kept in GameSettings, which IconManager.setTabs fills.
        return IconManager.getInstance().getTabs();
    }

    public boolean isDarkMode() {
        IconResponse info = IconManager.getInstance().getIconInfo();
        return info == null || info.darkMode;
    }

    public boolean isPreloadEnabled() {
        IconResponse info = IconManager.getInstance().getIconInfo();
        return info != null && info.preloadEnabled;
    }

    public String getBafuImageUrl() {
        IconResponse info = IconManager.getInstance().getIconInfo();
        return info == null ? "" : info.bafuImageUrl;
    }

    public String getSidebarBackgroundUrl() {
        IconResponse info = IconManager.getInstance().getIconInfo();
        return info == null ? "" : info.sidebarBackgroundUrl;
    }

    public String getSidebarBackgroundColor() {
        IconResponse info = IconManager.getInstance().getIconInfo();
        return info == null ? "" : info.sidebarBackgroundColor;
    }
}
