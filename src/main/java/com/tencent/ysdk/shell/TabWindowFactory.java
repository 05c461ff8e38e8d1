package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * Builds a tab's TabWindow: only tabs with a tag or a native view get one.
 */
public class TabWindowFactory {
    public static TabWindow create(AccelParams item) {
        if (item == null) {
            return null;
        }
        // Needs both a native view and the type "accelerate", case ignored.
        boolean accelerate = item.hasNativeView() && "accelerate".equalsIgnoreCase(item.getType());
        String tag = item.getTabTag();
        if (TextUtils.isEmpty(tag) && !accelerate) {
            return null;
        }
        // An untagged accelerate tab uses its type with case kept, e.g. "Accelerate".
        return new TabWindow(TextUtils.isEmpty(tag) ? item.getType() : tag, accelerate);
    }
}
