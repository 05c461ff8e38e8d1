package com.tencent.ysdk.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.ActivityLifecycleAdapter;
import com.tencent.ysdk.shell.framework.FrameworkManager;

/**
 * Process-wide singleton that shows one loading dialog on top of the current activity and closes
 * it after a timeout.
 */
public class LoadingManager {
    private volatile LoadingDialog loadingDialog;
    /**
     * Bound to the main looper, so the timeout dismissal and onAction always run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UN_LOAD) {
                hideLoading();
                if (callback != null) {
                    callback.onAction();
                }
            }
        }
    };
    private static final int MSG_UN_LOAD = 986124;
    private static volatile LoadingManager instance;

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }

        return instance;
    }

    private ActionCallback callback;

    private LoadingManager() {

        // Registered once, in the singleton constructor. It dismisses the dialog when its owning
        // activity is destroyed so the window does not outlive that activity.
        FrameworkManager.getInstance().getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(@NonNull Activity act) {
                super.onActivityDestroyed(act);

                if (loadingDialog == null) {
                    return;
                }
                Activity owner = loadingDialog.getOwnerActivity();
                if (owner == null) {
                    return;
                }

                if (act == owner) {
                    try {
                        Logger2.debug("YSDK.CommonLoadingManager", "dismiss dialog when owner activity destroy");
                        loadingDialog.dismiss();
                    } catch (Throwable e) {
                        Logger2.error("YSDK.CommonLoadingManager", "dismiss fail " + e.getMessage());
                    }
                }
            }
        });
    }

    public void reset() {

    }

    public void hideLoading() {
        // This locks on the class object, the same lock showLoading uses, so show and hide do not
        // interleave their checks.
        synchronized (LoadingManager.class) {
            if (loadingDialog == null) {
                return;
            }
            try {
                // When the dialog is not showing, the pending timeout is left in place. If it
                // fires later, onAction still runs, unless a new showLoading has replaced it.
                if (!loadingDialog.isShowing()) {
                    return;
                }
                loadingDialog.dismiss();
                handler.removeMessages(MSG_UN_LOAD);
            } catch (Exception e) {
                Logger2.error("YSDK.CommonLoadingManager", "hideLoading fail " + e.getMessage());
            }
        }
    }

    public void showLoading(ActionCallback callback) {
        final Activity activity = FrameworkManager.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger2.error("YSDK.CommonLoadingManager", "showLoading but act is null");
            return;
        }
        if (activity.isFinishing()) {
            Logger2.error("YSDK.CommonLoadingManager", "showLoading but act is finishing");
            return;
        }
        synchronized (LoadingManager.class) {
            // A second request while a dialog is up is ignored, and its callback is never stored.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            this.callback = callback;
            // The dialog is created asynchronously, so the showing check above cannot see a dialog
            // that is queued but not yet shown. Two quick calls can both pass it; the runnable
            // checks again.
            DialogUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            return;
                        }
                        loadingDialog = new LoadingDialog(activity);
                        loadingDialog.show();

                        // 超时后自动关闭加载框
                        Message msg = Message.obtain();
                        msg.what = MSG_UN_LOAD;
                        // If hideLoading does not run within 30 seconds, the dialog is closed
                        // automatically and the stored callback gets onAction. A timeout left by
                        // an earlier dialog closed some other way is dropped first.
                        handler.removeMessages(MSG_UN_LOAD);
                        handler.sendMessageDelayed(msg, 30000L);
                    } catch (Exception e) {
                        Logger2.error("YSDK.CommonLoadingManager", "showLoading fail " + e.getMessage());
                    }
                }
            });
        }
    }
}
