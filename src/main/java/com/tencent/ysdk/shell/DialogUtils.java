/*
 * Helpers that defer UI work to the main thread through an activity's decor view, and refuse when
 * that activity is absent or finishing.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

public class DialogUtils {

    /**
     * 显示弹窗，所属Activity为空或正在结束时不显示
     */
    public static boolean showDialogSafely(final Dialog dialog) {
        String msg = null;
        if (dialog == null) {
            return false;
        }
        // The dialog's owner activity must be set by whoever created it; without one nothing is
        // shown and the reason is logged.
        Activity act = dialog.getOwnerActivity();
        if (act == null) {
            msg = "act is null";
        } else if (act.isFinishing()) {
            msg = "activity is finishing";
        } else {
            try {
                // The show is posted to the decor view's queue, so true means only that the post
                // succeeded; an exception from show() later is swallowed and never reaches the
                // caller.
                act.getWindow()
                        .getDecorView()
                        .post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            dialog.show();
                                        } catch (Throwable tr) {
                                        }
                                    }
                                });
                return true;
            } catch (Throwable tr) {
                msg = "showSelf error " + tr.getLocalizedMessage();
            }
        }
        Logger2.error("YSDK.DialogUtils", msg);
        return false;
    }

    public static boolean runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        // Uses the SDK's current activity, not one from the caller; false when it is null or
        // finishing.
        Activity act = com.tencent.ysdk.shell.framework.SdkContext.getInstance().getActivity();
        if (act == null || act.isFinishing()) {
            return false;
        }
        try {
            // On the main thread the runnable runs inline before returning; otherwise it is queued
            // and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
                return true;
            }

            act.getWindow().getDecorView().post(runnable);
            return true;
        } catch (Exception e) {
            Logger2.error("YSDK.DialogUtils", "showDialogInUiThread fail " + e.getMessage());
        }

        return false;
    }
}
