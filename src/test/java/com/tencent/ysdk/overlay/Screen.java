/*
 * Test helpers that see the game's screen through Robolectric's shadow of the window manager. The
 * windows list is the root of every search. find walks each window's view tree depth first for the
 * first view of a type, optionally with matching text, and loadedUrls collects the last URL of
 * every web view. tap and byId act on single views found this way.
 */
package com.tencent.ysdk.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the player sees: the windows on the game activity, and taps on them. */
final class Screen {
    private Screen() {
    }

    /**
     * Copies the shadow window manager's views into a new list, so windows added or removed during
     * a walk don't change the list being walked.
     */
    static List<View> windows(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    /** The first shown view of the type (and text, when given) in any window. */
    static <T extends View> T find(Activity activity, Class<T> type, String text) {
        // Windows are tried in list order, and null comes back when no window holds a match.
        for (View window : windows(activity)) {
            T found = find(window, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        // Text is compared only for TextView subtypes: with a non-null text the view is cast to
        // TextView, and contentEquals compares it with the CharSequence from getText.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The URLs the in-app browser's web views loaded, in all windows. */
    static List<String> loadedUrls(Activity activity) {
        List<String> urls = new ArrayList<>();
        for (View window : windows(activity)) {
            collectUrls(window, urls);
        }
        return urls;
    }

    private static void collectUrls(View view, List<String> urls) {
        if (view instanceof android.webkit.WebView) {
            // getLastLoadedUrl keeps only the latest URL of each web view, so a view that loaded
            // twice adds one entry; views that loaded nothing add none.
            String url = Shadows.shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
            if (url != null) {
                urls.add(url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectUrls(((ViewGroup) view).getChildAt(i), urls);
            }
        }
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down at (5, 5) and an up at the same point, sharing one down time and 50 ms apart,
        // form one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static View byId(View root, String name) {
        // Resolves the id from its name in the app's package at run time.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }
}
