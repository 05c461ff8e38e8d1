package com.tencent.ysdk.shell;

/**
 * Float icon size in dp from the icon menu response; 0 keeps the layout's size.
 */
public class IconConfig {
    private static final IconConfig instance = new IconConfig();
    private volatile int iconWidth;
    private volatile int iconHeight;

    public static IconConfig getInstance() {
        return instance;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    /**
     * The two fields are written one after the other, not together as one step.
     */
    public void setIconSize(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;
    }
}
