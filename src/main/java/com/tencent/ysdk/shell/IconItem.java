package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * One immersive icon entry: the game's tag (outer), the SDK's tag (inner), the page to open and
 * its red dot (extra is the red dot version).
 */
public class IconItem {
    private String outerTag = "";
    private String innerTag = "";
    private String url = "";
    private boolean red;
    private String extra = "";

    public static IconItem fromJson(JSONObject json) {
        IconItem item = new IconItem();
        // optString gives "" for a missing key, so no field is ever null.
        item.outerTag = json.optString("outer_tag");
        item.innerTag = json.optString("inner_tag");
        item.url = json.optString("url");
        // Only red == 1 counts; a missing or other value means no red dot.
        item.red = json.optInt("red") == 1;
        item.extra = json.optString("extra");
        return item;
    }

    public String getOuterTag() {
        return outerTag;
    }

    public String getInnerTag() {
        return innerTag;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRed() {
        return red;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "IconItem{" + outerTag + "," + innerTag + "," + url + "," + red + "," + extra + "}";
    }
}
