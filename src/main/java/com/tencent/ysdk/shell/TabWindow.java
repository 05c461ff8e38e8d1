package com.tencent.ysdk.shell;

import android.widget.LinearLayout;

/**
 * Extra part of one float menu tab: its tag (reported as tab_tag) and, for the accelerate tab,
 * the tip shown in the tab's cell.
 */
public class TabWindow implements TabHolder, IconMenuItem {
    private final String tag;
    private final boolean withAccelerateTips;
    private AccelerateTipsView tipsView;

    public TabWindow(String tag, boolean withAccelerateTips) {
        this.tag = tag;
        this.withAccelerateTips = withAccelerateTips;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void attachTips(LinearLayout container) {
        // Builds the tip once: later calls, even with another container, do nothing, and tabs made
        // without accelerate tips never get one.
        if (!withAccelerateTips || container == null || tipsView != null) {
            return;
        }
        tipsView = new AccelerateTipsView(container.getContext());
        tipsView.attachParent(container);
        tipsView.init();
    }

    @Override
    public void refresh() {
        // Does nothing until attachTips has built the tip view.
        if (tipsView != null) {
            tipsView.refreshVisibility();
        }
    }
}
