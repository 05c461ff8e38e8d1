/*
 * Builds one floating-menu entry. It inflates a landscape or portrait layout into itself and
 * caches the child views. An IconMenuItem can then attach its tips into the cached container and
 * refresh. The cached fields stay null until findViews runs after inflation.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FloatIconItemView extends RelativeLayout {

    protected ImageView iconView;

    protected TextView wordView;

    protected View redPointView;

    private RelativeLayout tabLayout;

    private LinearLayout tipsContainer;


    public RelativeLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * A null item is ignored. Otherwise attachTips runs before refresh, so the item already holds
     * its tips container when it redraws.
     */
    public void bindMenuItem(IconMenuItem menuItem) {
        if (null == menuItem) {
            return;
        }
        menuItem.attachTips(tipsContainer);
        menuItem.refresh();
    }

    public FloatIconItemView(Context context, boolean isLandscape) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (isLandscape) {
            inflater.inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_icon_item_view_landscape"), this);
        } else {
            inflater.inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_icon_item_view_portrait"), this);
        }
        // findViews searches this view's own children, so it only finds them once the inflate call
        // above has attached the layout to this.
        findViews();
    }

    private void findViews() {
        tabLayout = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_float_window_tab_layout"));
        iconView = (ImageView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_item_icon"));
        wordView = (TextView) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_item_word"));
        redPointView = findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_item_red_point"));
        tipsContainer = (LinearLayout) findViewById(ResourceUtil.findViewId("com_tencent_ysdk_icon_menu_item_tips_container"));
    }
}
