/*
 * Holds the icon state of the last menu reply in volatile fields, each read and written on its
 * own. Tabs and the red point are not kept here but are passed into GameSettings. The reply itself
 * feeds FloatMenuConfig and, through setIconInfo, IconConfig's icon size.
 */
package com.tencent.ysdk.shell;

import java.util.List;

/**
 * Keeps the last icon menu reply. The tabs and the icon red point go into GameSettings, which the
 * icon window reads; FloatMenuConfig reads the menu's look from here.
 */
public class IconManager {
    private static final IconManager instance = new IconManager();

    private volatile int sourceType;
    private volatile String tabTag = "";
    private volatile int tabSource;
    private volatile boolean showable = true;
    private volatile IconResponse iconInfo;

    public static IconManager getInstance() {
        return instance;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTabTag(String tabTag) {
        // Null becomes the empty string, so IconRequest never sends a null tag.
        this.tabTag = tabTag == null ? "" : tabTag;
    }

    public String getTabTag() {
        return tabTag;
    }

    /** Status 1 forces the icon red point on. */
    public void setRedPointStatus(int status) {
        GameSettings.getInstance().setForceEnabled(status == 1);
    }

    public void setTabSource(int tabSource) {
        this.tabSource = tabSource;
    }

    public int getTabSource() {
        return tabSource;
    }

    public void setTabs(List tabs) {
        GameSettings.getInstance().setList(tabs);
        // New tabs make the icon showable again, undoing an earlier setShowable(false).
        showable = true;
    }

    public List getTabs() {
        return GameSettings.getInstance().getList();
    }

    public void setIconInfo(IconResponse response) {
        this.iconInfo = response;
        // A null reply leaves IconConfig's previous size in place, while FloatMenuConfig falls
        // back to its defaults.
        if (response != null) {
            IconConfig.getInstance().setIconSize(response.iconWidth, response.iconHeight);
        }
    }

    public IconResponse getIconInfo() {
        return iconInfo;
    }

    public void setShowable(boolean showable) {
        this.showable = showable;
    }

    public boolean isIconShowable() {
        return showable;
    }

    public int getIconSource() {
        return sourceType;
    }

    public String getIconVersion() {
        // Empty string while the icon module is not loaded.
        return IconApiImpl.getInstance().getIconVersion();
    }
}
