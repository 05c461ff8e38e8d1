/*
 * Turns raw touch events on a floating icon view into press, click, drag and release callbacks. A
 * touch-down starts a press and two timers on a main-looper handler, moves beyond a threshold drag
 * the icon by offsetting the window layout params, and a release either reports a click or snaps
 * the icon to an edge. When notch support is on, positions pass through the ordered notch rules,
 * and the rect of the last matching rule is what getNotchRect returns. setLayoutParams must be
 * called before the first drag or release, because both read its x and y.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IconTouchStrategy implements BubbleStyle {
    private static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private Context context;
    private BubbleStyle.RequestCallback callback;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Checked in insertion order: the first rule whose adjust returns true wins, and later rules
     * are skipped.
     */
    private List notchRules = new ArrayList();
    private Point position = new Point();
    private Rect notchRect = new Rect();
    /**
     * Static, so setNotchSupported on any instance switches notch handling for every instance.
     */
    private static boolean notchSupported;


    private float rawX;
    private float rawY;
    /**
     * Start of the current press; isDragged measures distance from here.
     */
    private float pressX;
    private float pressY;
    /**
     * Point of the previous drag step, so each step moves the icon by the delta since that step.
     */
    private float lastX;
    private float lastY;

    private boolean clicked;
    /**
     * True from touch-down until the tap timeout fires or a drag starts; a release counts as a
     * click only while it is true.
     */
    private boolean pressing;
    /**
     * While true, touch-downs are ignored. It is cleared one second after a press, or as soon as a
     * drag starts.
     */
    private boolean throttled;

    /**
     * Ends a non-click gesture. It applies the final offset and lets notch rules adjust the point.
     * This runs first so that getIconEdge receives the rect of the rule that matched. It then
     * clamps for the returned edge code and reports through onMoveEnd.
     */
    private void snapToEdge(View view) {
        if (callback != null) {
            int xOffset = (int) (this.rawX - this.lastX);
            int yOffset = (int) (this.rawY - this.lastY);
            position.x = this.layoutParams.x + xOffset;
            position.y = this.layoutParams.y + yOffset;

            this.placeAt(view, this.position);

            int edge = IconViewUtils.getIconEdge(view, position.x, position.y, getNotchRect());
            Logger2.debug("IconViewCommonTouchStrategy", "edge : " + edge);
            this.clampToEdge(edge, view, this.position);

            callback.onMoveEnd(this.position.x, this.position.y, edge);
        }
    }

    @Override
    public Rect getNotchRect() {
        return this.notchRect;
    }

    /**
     * Code 3 clamps x into both screen bounds and leaves y alone. Code 2 and any other code clamp
     * y into both bounds but x only at 0. For example, on a 1080 px wide screen with a 120 px wide
     * view, code 3 turns x = 1000 into 960.
     */
    private void clampToEdge(int edge, View view, Point p) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);
        switch (edge) {
            case 1:
                // only the vertical position is kept on screen
                if (p.y < 0) {
                    p.y = 0;
                } else if (p.y > screenHeight - view.getMeasuredHeight()) {
                    p.y = screenHeight - view.getMeasuredHeight();
                }
                break;
            case 3:
                if (p.x > screenWidth - view.getMeasuredWidth()) {
                    p.x = screenWidth - view.getMeasuredWidth();
                } else if (p.x < 0) {
                    p.x = 0;
                }
                break;
            case 2:
                if (p.x < 0) {
                    p.x = 0;
                }
                if (p.y < 0) {
                    p.y = 0;
                } else if (p.y > screenHeight - view.getMeasuredHeight()) {
                    p.y = screenHeight - view.getMeasuredHeight();
                }

                if (p.x < 0) {
                    p.x = 0;
                }
                break;
            default:
                if (p.y < 0) {
                    p.y = 0;
                } else if (p.y > screenHeight - view.getMeasuredHeight()) {
                    p.y = screenHeight - view.getMeasuredHeight();
                }
                if (p.x < 0) {
                    p.x = 0;
                }
                break;

        }
    }

    @Override
    public void moveTo(View view, Point point) {
        this.applyNotchRules(view, point, true);
    }

    /**
     * Clears the click flag, blocks further presses, and schedules the tap timeout that ends click
     * eligibility plus a one-second timer that lifts the block.
     */
    private void onPress(MotionEvent event) {
        pressing = true;
        clicked = false;
        throttled = true;
        handler.sendEmptyMessageDelayed(WHAT_PRESSED, TAP_TIMEOUT);
        handler.sendEmptyMessageDelayed(WHAT_REENTRANT, 1000L);
        if (callback != null) {
            callback.onTouchDown();
        }
        this.lastX = event.getRawX();
        this.lastY = event.getRawY();
        this.pressX = event.getRawX();
        this.pressY = event.getRawY();
    }

    /**
     * The first drag step ends the press, so the later release goes to snapToEdge instead of
     * counting as a click. Both timers are removed, since their flags are reset here.
     */
    private void onDrag(View view, MotionEvent event) {
        if (pressing) {
            pressing = false;
            throttled = false;
            this.handler.removeMessages(WHAT_PRESSED);
            this.handler.removeMessages(WHAT_REENTRANT);
        }
        if (callback != null) {

            // New position = layout params position + (current raw point - previous step point).
            // For example, layout x 200, last x 500 and raw x 530 give position x 230.
            int xOffset = (int) (this.rawX - this.lastX);
            int yOffset = (int) (this.rawY - this.lastY);

            position.x = this.layoutParams.x + xOffset;
            position.y = this.layoutParams.y + yOffset;
            this.lastX = event.getRawX();
            this.lastY = event.getRawY();
            this.placeAt(view, this.position);
            this.callback.onMove(this.position.x, this.position.y);
        }
    }

    /**
     * Only a move of more than 12 px on either axis from the press point counts. A move of 10 px
     * right and 13 px down qualifies; 12 and 12 does not.
     */
    private boolean isDragged() {
        return Math.abs(this.rawX - this.pressX) > 12.0f || Math.abs(this.rawY - this.pressY) > 12.0f;
    }

    @Override
    public void placeAt(View view, Point point) {
        this.applyNotchRules(view, point, false);
    }

    /**
     * With notch support off, the point is left unchanged. Otherwise the first matching rule may
     * change the point in place and its rect replaces notchRect; if no rule matches, the previous
     * rect is kept.
     */
    private void applyNotchRules(View view, Point point, boolean isDragging) {
        if (!notchSupported) {
            Logger2.debug("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }
        for (Iterator iter = notchRules.iterator(); iter.hasNext(); ) {
            NotchRule rule = (NotchRule) iter.next();
            if (rule.adjust(view, point, isDragging)) {
                notchRect = rule.getRect();
                break;
            }
        }
    }


    @Override
    public void onTouch(View view, MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (throttled) {
                    Logger2.debug("IconViewCommonTouchStrategy", "isThrottle");
                    return;
                }
                onPress(event);
                break;
            case MotionEvent.ACTION_UP:
                // A release while the press is still live is a click. After the tap timeout or a
                // drag, it is treated as a move end.
                if (!handleClick(view)) {
                    snapToEdge(view);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the threshold are ignored, so jitter during a tap neither moves the
                // icon nor ends the press.
                if (isDragged()) {
                    onDrag(view, event);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                if (this.callback != null) {
                    callback.onCancel();
                }
                break;
        }
    }

    @Override
    public void setLayoutParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public void addNotchRule(NotchRule rule) {
        notchRules.add(rule);
    }

    @Override
    public void setNotchSupported(boolean supported) {
        notchSupported = supported;
    }

    private static final int WHAT_PRESSED = 21504;
    private static final int WHAT_REENTRANT = 43008;

    /**
     * Returns true when the release is consumed as a click. A repeated release within one press is
     * swallowed without a second onClick. Removing only the tap timer leaves pressing true after
     * the click.
     */
    private boolean handleClick(View view) {
        if (pressing) {
            if (clicked) {
                return true;
            }
            clicked = true;
            handler.removeMessages(WHAT_PRESSED);
            if (callback != null) {
                callback.onClick(view);
            }
            return true;
        }
        return false;
    }

    /**
     * Bound to the main looper, so the timer-driven resets of pressing and throttled run on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case WHAT_PRESSED:
                    pressing = false;
                    break;
                case WHAT_REENTRANT:
                    throttled = false;
                    break;
                default:
                    break;
            }
        }
    };

    public IconTouchStrategy(Context context, BubbleStyle.RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
