package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * A window the controller shows once an activity is in the foreground (FloatingWindowCommand).
 */
public interface FloatingWindowTask {
    /** Window type, reported as floating_window_type (1 = float icon). */
    int getType();

    /**
     * Shows the window; runs only after the controller has a foreground activity.
     */
    void execute();
}
