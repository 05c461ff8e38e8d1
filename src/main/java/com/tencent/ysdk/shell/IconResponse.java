/*
 * Reads the icon menu reply into public fields: parseJson pulls each scalar by key, turns the two
 * 0/1 switches into booleans and rebuilds the tab list from the tabs array, with one AccelParams
 * per object entry. Keys missing from the reply leave numbers at 0 and strings empty; dark mode is
 * the one exception.
 */
package com.tencent.ysdk.shell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the icon menu request: icon image, tabs, red point and the menu's look.
 */
public class IconResponse extends BaseResponse {
    public int sourceType;
    public String tabTag = "";
    public int redPointStatus;
    public int tabSource;
    public List<AccelParams> tabs = new ArrayList<>();
    /** URL of the icon image. */
    public String iconName = "";
    public int iconWidth;
    public int iconHeight;
    public boolean darkMode = true;
    public boolean preloadEnabled;
    public String bafuImageUrl = "";
    public String sidebarBackgroundUrl = "";
    public String sidebarBackgroundColor = "";

    @Override
    protected void parseJson(JSONObject root) {
        sourceType = root.optInt("source_type");
        tabTag = root.optString("tab_tag");
        redPointStatus = root.optInt("red_point_status");
        tabSource = root.optInt("tab_source");
        iconName = root.optString("icon_url");
        iconWidth = root.optInt("icon_width");
        iconHeight = root.optInt("icon_height");
        // An absent dark_mode counts as 1, so dark mode stays on unless the reply sends another
        // value; 0 and 2 both turn it off.
        darkMode = root.optInt("dark_mode", 1) == 1;
        preloadEnabled = root.optInt("preload") == 1;
        bafuImageUrl = root.optString("bafu_image_url");
        sidebarBackgroundUrl = root.optString("sidebar_bg_url");
        sidebarBackgroundColor = root.optString("sidebar_bg_color");
        // A fresh list on each parse, so tabs from an earlier reply never linger, and a missing or
        // non-array tabs key leaves it empty.
        tabs = new ArrayList<>();
        JSONArray array = root.optJSONArray("tabs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject tab = array.optJSONObject(i);
                if (tab != null) {
                    tabs.add(AccelParams.fromJson(tab));
                }
            }
        }
    }

    public int getSource() {
        return sourceType;
    }
}
