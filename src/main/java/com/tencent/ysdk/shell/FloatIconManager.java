/*
 * Keeps one lazily built "DEBUG" TextView and adds or removes it through DebugToolManager's window
 * manager, always on the main thread. The touch listener moves the window by the finger's offset
 * once the finger passes a 12-pixel threshold. A touch that never moved opens a DebugPanel,
 * created once and reused. The layout params live in a field because the drag changes them in
 * place, and show sets them before the badge can be touched.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Float icon of the debug tool box: a draggable "DEBUG" badge that opens the debug panel.
 */
public class FloatIconManager {
    private final Context context;
    private TextView iconView;
    private DebugPanel panel;
    /**
     * Replaced by createParams on each attach and updated in place by the drag.
     */
    private WindowManager.LayoutParams params;

    public FloatIconManager(Context context) {
        this.context = context;
    }

    /** Adds the badge to the current activity's window (once). */
    public void show() {
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iconView == null) {
                        // The view is built once and reused across show and start.
                        iconView = createIconView();
                    }
                    // A view that has a parent is already attached, so it is not added a second
                    // time.
                    if (iconView.getParent() == null) {
                        DebugToolManager.getInstance().getWindowManager().addView(iconView, createParams());
                    }
                } catch (Exception e) {
                    Logger2.logException("YSDK_DEBUG", e);
                }
            }
        });
    }

    /** Removes the badge (the panel's "remove icon" button); it comes back at the next start. */
    public void start() {
        TaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Removes the badge only while it is attached; the view is kept so a later show
                // re-adds the same one.
                if (iconView != null && iconView.getParent() != null) {
                    try {
                        DebugToolManager.getInstance().getWindowManager().removeView(iconView);
                    } catch (Exception e) {
                        Logger2.logException("YSDK_DEBUG", e);
                    }
                }
            }
        });
    }

    private WindowManager.LayoutParams createParams() {
        // A new params object on each attach puts a re-shown badge back at its start position
        // rather than where it was dragged.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so the game keeps key input; not touch-modal, so touches outside the
        // badge reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.x = 0;
        // Starts 160 dp below the top-left corner, which is 480 px on a density-3 screen.
        params.y = DensityUtil.dpToPx(context, 160.0F);
        return params;
    }

    private TextView createIconView() {
        TextView view = new TextView(context);
        int padding = DensityUtil.dpToPx(context, 6.0F);
        view.setPadding(padding, padding, padding, padding);
        view.setText("DEBUG");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#CC2D7CFF"));
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the finger and window positions at touch-down, so each move is
                        // measured from them rather than from the last event.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        // A drag starts only once either axis passes 12 px; after that, moved
                        // stays true until the next down, so small offsets keep moving the badge.
                        if (Math.abs(dx) > 12 || Math.abs(dy) > 12) {
                            moved = true;
                        }
                        if (moved) {
                            // For example, a start x of 0 and a finger 40 px to the right give x
                            // 40.
                            params.x = startX + dx;
                            params.y = startY + dy;
                            DebugToolManager.getInstance().getWindowManager().updateViewLayout(v, params);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A touch that never passed the threshold counts as a tap and opens the
                        // panel on release.
                        if (!moved) {
                            openPanel();
                        }
                        return true;
                    default:
                        // Other actions, such as cancel, are not consumed and leave moved as it
                        // was.
                        return false;
                }
            }
        });
        return view;
    }

    private void openPanel() {
        // Built on the first tap and reused after that.
        if (panel == null) {
            panel = new DebugPanel(context);
        }
        panel.showOnWindow();
    }
}
