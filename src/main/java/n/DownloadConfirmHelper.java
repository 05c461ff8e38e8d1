package n;

import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Asks the player before an ad starts a download. Off unless enabled is set.
 */
public class DownloadConfirmHelper {
    public static boolean enabled = false;

    /**
     * Cancel does nothing, so the download starts only when the player confirms.
     */
    public static DownloadConfirmListener confirmListener = (activity, appInfo, onConfirm) ->
            new AlertDialog.Builder(activity)
                    .setMessage(appInfo)
                    .setPositiveButton("下载", (dialog, which) -> onConfirm.run())
                    .setNegativeButton("取消", null)
                    .show();
}
