package main.org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a layout as a dialog centred on the screen.
 */
public class DialogHelper {

    /** Shows layoutId in a dialog, centred, widthRatio of the screen's width wide. */
    public Dialog showCenteredDialog(Activity activity, int layoutId, double widthRatio) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        // Not cancelable: back and outside taps don't close it, so the caller must dismiss the
        // returned dialog.
        dialog.setCancelable(false);
        // The window attributes are changed after show().
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Example: a 1080 px wide screen with widthRatio 0.8 gives 864 px.
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * widthRatio);
        window.setAttributes(params);
        return dialog;
    }
}
