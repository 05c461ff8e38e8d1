/*
 * Holds one float-menu tab that fromJson reads from a JSON object and toJson writes back, together
 * with the view state attached to it afterwards. Whether the red point shows depends on three
 * things: the server flag, a local visibility flag that setRedPointVisible and setRedPointCount
 * can lower, and the click record that RedPointManager keeps for the tab's id and version. Weak
 * references let the item point at its tab window and content holder without keeping them alive.
 * applyStyle picks the text colour and icon for a menu cell, and TabStatusResolver sums up a whole
 * tab list as one string.
 */
package com.tencent.ysdk.shell;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the float menu, from the icon menu response: H5 link or native view ("accelerate"),
 * icons, red point and the report fields.
 */
public class AccelParams {
    /**
     * A selected cell always gets this colour; darkMode only chooses between the two colours
     * below, for unselected cells.
     */
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#FF2D7CFF");
    private static final int LIGHT_TEXT_COLOR = Color.parseColor("#A6000000");
    private static final int DARK_TEXT_COLOR = Color.parseColor("#A6FFFFFF");

    /**
     * Fields start as empty strings, so the getters of a bare instance return "" rather than null.
     */
    private String iconId = "";
    private String name = "";
    private String linkUrl = "";
    private String iconUrl = "";
    private String selectedIconUrl = "";
    private String type = "";
    private String tabTag = "";
    private String uniqId = "";
    private int source;
    private boolean redPoint;
    private String redPointVersion = "";
    private int redPointCount;
    /**
     * Starts true, so the red point is hidden locally only after setRedPointVisible(false) or a
     * count of zero or less.
     */
    private boolean redPointVisible = true;
    /**
     * Never null: setTags replaces null with an empty array, so toJson can always build the "tags"
     * array.
     */
    private String[] tags = new String[0];
    /**
     * Weak, so a closed window or holder can be collected; callers of the getters must expect
     * get() to return null.
     */
    private Reference<TabHolder> tabRef;
    private Reference<ContentViewHolder> contentViewRef;

    /**
     * optString and optInt give "" and 0 for absent keys, so missing fields do not throw. Tags are
     * not read here; they come from setTags.
     */
    public static AccelParams fromJson(JSONObject json) {
        AccelParams item = new AccelParams();
        item.iconId = json.optString("id");
        item.name = json.optString("name");
        item.linkUrl = json.optString("link_url");
        item.iconUrl = json.optString("icon_url");
        item.selectedIconUrl = json.optString("selected_icon_url");
        item.type = json.optString("type");
        item.tabTag = json.optString("tab_tag");
        item.uniqId = json.optString("uniq_id");
        item.source = json.optInt("source");
        // Only the value 1 turns the red point on; 0, 2 or a missing key all leave it off.
        item.redPoint = json.optInt("red_point") == 1;
        item.redPointVersion = json.optString("red_point_version");
        item.redPointCount = json.optInt("red_point_count");
        // Falls back to the name, e.g. {"name":"Gift"} with no id gives iconId "Gift", which then
        // also keys the red point click record.
        if (TextUtils.isEmpty(item.iconId)) {
            item.iconId = item.name;
        }
        return item;
    }

    /**
     * The red point is written from hasRedPoint, not from the raw server flag, so a clicked or
     * locally hidden red point is written as 0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", iconId);
            json.put("name", name);
            json.put("link_url", linkUrl);
            json.put("icon_url", iconUrl);
            json.put("type", type);
            json.put("tab_tag", tabTag);
            json.put("uniq_id", uniqId);
            json.put("source", source);
            json.put("red_point", hasRedPoint() ? 1 : 0);
            json.put("red_point_version", redPointVersion);
            json.put("red_point_count", redPointCount);
            json.put("tags", new JSONArray(java.util.Arrays.asList(tags)));
        } catch (Exception e) {
            // literal keys: put cannot fail
        }
        return json;
    }

    /** Styles a menu cell for this tab, selected or not, in the dark or light theme. */
    public void applyStyle(MenuItemView itemView, boolean selected, boolean darkMode) {
        if (itemView == null) {
            return;
        }
        // Selection is checked first, so the theme matters only for unselected cells.
        itemView.titleView.setTextColor(selected ? SELECTED_TEXT_COLOR : (darkMode ? DARK_TEXT_COLOR : LIGHT_TEXT_COLOR));
        itemView.setSelected(selected);
        // The selected icon is used only when the cell is selected and a selected icon URL exists;
        // otherwise the normal icon is shown.
        String url = selected && !TextUtils.isEmpty(selectedIconUrl) ? selectedIconUrl : iconUrl;
        DensityUtil.loadImageAsync(itemView.iconView, url);
    }

    public String getIconId() {
        return iconId;
    }

    /**
     * Same value as getIconId; getIconName and getTabSource below likewise return name and source.
     */
    public String getTabId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getType() {
        return type;
    }

    public String getTabTag() {
        return tabTag;
    }

    public String getUniqId() {
        return uniqId;
    }

    public int getSource() {
        return source;
    }

    public int getTabSource() {
        return source;
    }

    /**
     * A tab counts as native whenever type is non-empty, whatever linkUrl holds.
     */
    public boolean hasNativeView() {
        return !TextUtils.isEmpty(type);
    }

    public String getRedPointVersion() {
        return redPointVersion;
    }

    /** The red point version still to show: empty when the server sets none. */
    public String getVersion() {
        // Unlike hasRedPoint, this ignores clicks and local visibility; AccelMatcher.matches
        // checks the click record for the returned version.
        return redPoint ? redPointVersion : "";
    }

    public boolean hasRedPoint() {
        // All three must hold: the server flag, local visibility, and no click recorded for this
        // id with the current version.
        return redPoint && redPointVisible && !RedPointManager.isClicked(iconId, redPointVersion);
    }

    public int getRedPointVisibility() {
        return hasRedPoint() ? View.VISIBLE : View.GONE;
    }

    public void setRedPointVisible(boolean visible) {
        this.redPointVisible = visible;
    }

    public void setRedPointCount(int count) {
        this.redPointCount = count;
        // A count of zero or less hides the red point, but a positive count does not show it
        // again.
        if (count <= 0) {
            redPointVisible = false;
        }
    }

    public void setTags(String[] tags) {
        this.tags = tags == null ? new String[0] : tags;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTabWindow(TabWindow tabWindow) {
        // Stored as a TabHolder reference; getTabWindowRef returns this same reference as a raw
        // type.
        this.tabRef = new WeakReference<TabHolder>(tabWindow);
    }

    public Reference getTabWindowRef() {
        return tabRef;
    }

    public Reference<TabHolder> getTabRef() {
        return tabRef;
    }

    public void setContentViewHolder(ContentViewHolder holder) {
        this.contentViewRef = new WeakReference<ContentViewHolder>(holder);
    }

    public Reference getContentViewRef() {
        return contentViewRef;
    }

    /** Summary of the tabs for the menu-response report: "name:red" pairs, comma separated. */
    public static class TabStatusResolver {
        /**
         * Returns "" for a null or empty list. Entries that are not AccelParams are skipped, and
         * the comma goes in only before an appended item, so skipped entries leave no empty slot.
         * Example: Gift with a shown red point, then Speed without one, gives "Gift:1,Speed:0".
         */
        public static String resolve(List tabs) {
            if (tabs == null || tabs.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (Object tab : tabs) {
                if (!(tab instanceof AccelParams)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                AccelParams item = (AccelParams) tab;
                sb.append(item.getName()).append(':').append(item.hasRedPoint() ? 1 : 0);
            }
            return sb.toString();
        }
    }
}
