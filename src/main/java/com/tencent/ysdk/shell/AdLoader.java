/*
 * Downloads the bitmap on the shared pool through DensityUtil.downloadBitmap. Both the success and
 * failure outcomes are posted to the main looper, so the image view and the callback are touched
 * only on the main thread.
 */
package com.tencent.ysdk.shell;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads an ad picture into an image view; the callback runs on the main thread.
 */
public class AdLoader {
    /**
     * Either onLoaded or onFailed is called for a load, on the main thread.
     */
    public interface Callback {
        void onLoaded();

        void onFailed();
    }

    public static void load(final String url, final ImageView imageView, final Callback callback) {
        // Bound to the main looper rather than the caller's thread, so load can be called from any
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                // The download callbacks may arrive on a background thread, so each one posts its
                // work to the main handler before touching the view.
                DensityUtil.downloadBitmap(url, new DensityUtil.BitmapCallback() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmap is set before onLoaded runs, so the callback already
                                // sees the picture. On failure the view is left as it was, and a
                                // null callback is allowed on both paths.
                                imageView.setImageBitmap(bitmap);
                                if (callback != null) {
                                    callback.onLoaded();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailed();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
