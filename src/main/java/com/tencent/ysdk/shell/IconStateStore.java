/*
 * Persists per-icon state through ObjectStorageHelper under keys made by appending the caller's
 * tag to a fixed prefix, so each tag has its own close count, no-more-tips flag and saved view
 * position. Reads accept only stored Integer values; anything else, including a missing entry,
 * yields a default.
 */
package com.tencent.ysdk.shell;

public class IconStateStore {
    private static final String CLOSE_COUNT = "YSDK_ICON_CLOSE_COUNT";
    private static final String NO_MORE_TIPS = "YSDK_ICON_CLOSE_NO_MORE_TIPS";
    private static final String VIEW_X = "YSDK_ICON_VIEW_X";
    private static final String VIEW_Y = "YSDK_ICON_VIEW_Y";

    public static int getCloseCount(String tag) {
        String key = CLOSE_COUNT + tag;
        Object obj = ObjectStorageHelper.getObject(key);
        // A missing or non-Integer entry counts as 0 closes, unlike the other getters, which fall
        // back to -1.
        if (obj instanceof Integer) {
            return (int) obj;
        } else {
            return 0;
        }
    }

    public static int getNoMoreTipsFlag(String tag) {
        String key = NO_MORE_TIPS + tag;
        Object obj = ObjectStorageHelper.getObject(key);
        if (obj instanceof Integer) {
            return (int) obj;
        } else {
            return -1;
        }
    }

    public static void setCloseCount(String tag, int value) {
        String key = CLOSE_COUNT + tag;
        ObjectStorageHelper.putObject(key, value);
    }

    public static void setNoMoreTipsFlag(String tag, int value) {
        String key = NO_MORE_TIPS + tag;
        ObjectStorageHelper.putObject(key, value);
    }

    public static int getViewX(String tag) {
        String key = VIEW_X + tag;
        return getInt(key);
    }

    private static void putInt(String key, int value) {
        ObjectStorageHelper.putObject(key, value);
    }

    /**
     * Example: tag "A" stores x under YSDK_ICON_VIEW_XA and y under YSDK_ICON_VIEW_YA as two
     * separate entries.
     */
    public static void setViewPosition(String tag, int x, int y) {
        putInt(VIEW_X + tag, x);
        putInt(VIEW_Y + tag, y);
    }

    public static int getViewY(String tag) {
        String key = VIEW_Y + tag;
        return getInt(key);
    }

    /**
     * Shared by the position getters: -1 comes back when no Integer is stored, so a caller cannot
     * tell it apart from a stored -1.
     */
    private static int getInt(String key) {
        Object obj = ObjectStorageHelper.getObject(key);
        if (obj instanceof Integer) {
            return (int) obj;
        } else {
            return -1;
        }
    }
}
