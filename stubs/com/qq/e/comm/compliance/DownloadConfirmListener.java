/*
 * Stand-in for the ad SDK (com.qq.e.*), which is an outside ad service and is not rebuilt here:
 * only the members the game calls, enough for the game's own code to run.
 */
package com.qq.e.comm.compliance;

import android.app.Activity;

/** Asked before an ad starts a download; the download goes on only if onConfirm is run. */
public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, String appInfo, Runnable onConfirm);
}
