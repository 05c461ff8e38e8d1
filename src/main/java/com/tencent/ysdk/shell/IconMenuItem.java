package com.tencent.ysdk.shell;

import android.widget.LinearLayout;

/**
 * Extra content of a menu cell (e.g. the "已开启" tip of the accelerate tab).
 */
public interface IconMenuItem {
    /** Puts the tip views into the cell's tips container. */
    void attachTips(LinearLayout container);

    void refresh();
}
