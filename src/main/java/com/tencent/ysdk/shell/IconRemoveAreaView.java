package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Bar at the bottom of the screen shown while the float icon is dragged; dropping the icon on it
 * removes the icon.
 */
public class IconRemoveAreaView extends FrameLayout {
    private static final int NORMAL_COLOR = Color.parseColor("#99000000");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#CCE53935");

    /** Set once the bar's window parameters are ready. */
    public boolean active;
    private final TextView hintView;
    private boolean highlighted;

    public IconRemoveAreaView(Context context) {
        super(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(Color.WHITE);
        hintView.setText("拖到此处隐藏悬浮球");
        // 64 dp bar height, converted to pixels for this screen.
        int height = DensityUtil.dpToPx(context, 64.0F);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(NORMAL_COLOR);
    }

    /** Whether the given view (in any window) overlaps this bar on screen. */
    public boolean isOverlapping(View view) {
        // No overlap while detached or before the window parameters are set, so a drop then
        // removes nothing.
        if (view == null || getParent() == null || !active) {
            return false;
        }
        // Rects that only touch at an edge do not count as overlapping.
        return getBarRect().intersect(getScreenRect(view));
    }

    /** Where the bar's window sits: at the screen's bottom when its window has bottom gravity. */
    private Rect getBarRect() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) lp).gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            // With bottom gravity, y is the gap above the screen's bottom. E.g. screen 2400 px, y
            // 100, bar 200 px high: the bar spans 2100 to 2300.
            int bottom = getResources().getDisplayMetrics().heightPixels - ((WindowManager.LayoutParams) lp).y;
            return new Rect(0, bottom - getHeight(), getWidth(), bottom);
        }
        // Otherwise the bar's own on-screen position is used.
        return getScreenRect(this);
    }

    private static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public void setHighlighted(boolean highlighted) {
        // Repeated calls with the same state change nothing.
        if (this.highlighted == highlighted) {
            return;
        }
        this.highlighted = highlighted;
        setBackgroundColor(highlighted ? HIGHLIGHT_COLOR : NORMAL_COLOR);
        hintView.setText(highlighted ? "松手隐藏悬浮球" : "拖到此处隐藏悬浮球");
    }
}
