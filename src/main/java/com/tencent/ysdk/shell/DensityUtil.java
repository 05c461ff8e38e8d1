/*
 * Screen and navigation-bar measurement helpers, plus two ways to download an image over HTTP.
 * getNavigationBarHeight reports a height only after hasNavigationBar has compared the real
 * display width with the app's width and found a navigation bar background view in the decor.
 * loadImageAsync downloads on a pool thread and posts the bitmap back to the view's thread, while
 * downloadBitmap blocks the calling thread and reports through BitmapCallback. Each method is
 * static and keeps no state.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DensityUtil {

    /**
     * 获取NavigationBar高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        // Any exception is reported and turns into 0, including Resources.NotFoundException from
        // getResourceEntryName when a decor child's id is not a known resource.
        try {
            if (hasNavigationBar(activity)) {
                return getNavigationBarHeightPixels(activity);
            }
        } catch (Exception e) {
            EventReporter.reportError(null, e);
        }
        return 0;
    }

    /**
     * 获取 虚拟按键的高度 (Pixel像素)
     */
    private static int getNavigationBarHeightPixels(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, so the method then returns
        // 0 rather than failing.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getDecorViewHeight(Activity activity) {
        if (activity != null) {
            // The decor view reports 0 until it has gone through its first layout pass, so early
            // callers get 0 even with a live activity.
            return activity.getWindow().getDecorView().getHeight();
        } else {
            return 0;
        }
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics gives the area available to the app, which on devices with an on-screen
        // navigation bar can be smaller than the real display size used in hasNavigationBar.
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static void loadImageAsync(final ImageView imageView, final String url) {
        // A null or empty URL does nothing, and the view keeps whatever image it had.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The download runs off the calling thread because Android forbids network access on the
        // main thread.
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                downloadInto(imageView, url);
            }
        });
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5f rounds to the nearest pixel instead of truncating: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * scale + 0.5f);
    }

    private static void downloadInto(final ImageView imageView, String url) {
        // try-with-resources closes the stream on every path, including a decode failure.
        try (InputStream imageStream = new URL(url).openStream()) {
            final Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            // A stream that does not decode to an image yields null, and the view is left
            // unchanged.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // setImageBitmap must run on the view's UI thread, so the result is posted there from
            // the pool thread.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface BitmapCallback {
        /**
         * Callback on success.
         */
        void onSuccess(Bitmap bitmap);

        /**
         * Callback on failure.
         */
        void onFailure();
    }

    /**
     * This blocks the caller for the whole download and calls the callback on that same thread, so
     * it must not be called from the main thread. A null callback is allowed, and the outcome is
     * then simply dropped.
     */
    public static void downloadBitmap(String url, BitmapCallback callback) {
        try (InputStream imageStream = new URL(url).openStream()) {
            final Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            if (bitmap == null || bitmap.isRecycled()) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public static int getDecorViewWidth(Activity activity) {
        if (activity != null) {
            return activity.getWindow().getDecorView().getWidth();
        } else {
            return 0;
        }
    }

    /**
     * 用来判断是否有NavigationBar存在
     */
    private static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full physical display, while getMetrics below excludes system
        // decorations. Their difference hints at a navigation bar.
        display.getRealMetrics(metrics);
        int realWidth = metrics.widthPixels;
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        // For example, a real width of 2400 and an app width of 2270 give a distance of 130. Only
        // the width is compared, so a bar that shortens only the height leaves this at 0.
        int widthDistance = realWidth - width;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int childCount = decorView.getChildCount();
        boolean hasNavigationBarView = false;
        // The search stops at the first decor child whose resource entry name is
        // navigationBarBackground. Children without an id are skipped because getResourceEntryName
        // needs a real resource id.
        for (int i = 0; i < childCount; i++) {
            View childView = decorView.getChildAt(i);
            if (childView != null) {
                int id = childView.getId();
                if (id != View.NO_ID) {
                    String resourceEntryName = activity.getResources().getResourceEntryName(id);
                    if ("navigationBarBackground".equals(resourceEntryName)) {
                        hasNavigationBarView = true;
                        break;
                    }
                }
            }
        }
        // Both signals are required: the navigation bar background view alone, or a width gap
        // alone, does not count as a navigation bar.
        if (hasNavigationBarView && (widthDistance > 0)) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }
}
