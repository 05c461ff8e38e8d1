package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * Whether a tab has a red point the player has not opened yet.
 */
public class AccelMatcher {
    /** @param version the tab's red point version, empty when the tab shows no red point */
    public static boolean matches(String iconId, String version) {
        // An empty version means no red point, so RedPointManager is not asked.
        return !TextUtils.isEmpty(version) && !RedPointManager.isClicked(iconId, version);
    }
}
