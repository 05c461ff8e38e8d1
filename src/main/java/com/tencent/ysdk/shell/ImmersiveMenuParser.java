/*
 * Turns the immersive menu reply into a list of IconItem, one per object in menu_items, and skips
 * entries that are not objects.
 */
package com.tencent.ysdk.shell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the immersive icon feature list: ret and the entries (IconItem).
 */
public class ImmersiveMenuParser extends BaseResponse {
    public List<IconItem> menuItems = new ArrayList<>();

    @Override
    protected void parseJson(JSONObject root) {
        // Reset before the null check, so a reply without menu_items yields an empty list rather
        // than the previous one.
        menuItems = new ArrayList<>();
        JSONArray array = root.optJSONArray("menu_items");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                menuItems.add(IconItem.fromJson(item));
            }
        }
    }

    @Override
    public String toString() {
        return "ImmersiveMenuParser{ret=" + ret + ", msg=" + msg + ", menuItems=" + menuItems + "}";
    }
}
