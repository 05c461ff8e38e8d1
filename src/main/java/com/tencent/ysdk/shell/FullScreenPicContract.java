package com.tencent.ysdk.shell;

/**
 * Full-screen picture viewer: FullScreenView (FullScreenPicView) and FullScreenPresenter
 * (FullScreenPicPresenter).
 */
public interface FullScreenPicContract {
    /**
     * Log tag shared by the full-screen picture viewer classes.
     */
    String TAG = "YSDK_FullScreenPic";
}
