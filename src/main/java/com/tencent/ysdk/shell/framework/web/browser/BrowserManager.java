/*
 * Keeps a static registry of BrowserWrapper instances keyed by page id, so callers reuse one
 * browser per page instead of building a new one each time. Each getOrCreate looks up the cache
 * and builds and stores a wrapper on a miss; the context overload also resizes a cached hit, while
 * the BrowserView overload never caches page 64. destroyBrowser removes and closes a wrapper,
 * whereas remove only drops the map entry. preloadInBackground schedules, at most once, an
 * idle-time creation of page 16 plus a load of a fixed page, and pauseAll and resumeAll forward
 * lifecycle calls to every cached wrapper.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.concurrent.ConcurrentHashMap;

public class BrowserManager {

    /**
     * Shared across threads: both getOrCreate overloads are synchronized so their check-then-put
     * cannot interleave, while getBrowser, destroyBrowser and remove rely only on the map's
     * per-call atomicity.
     */
    private static ConcurrentHashMap<Integer, BrowserWrapper> browserCache = new ConcurrentHashMap();

    /**
     * Set by the idle handler to the page-16 wrapper; that same wrapper is also cached under key
     * 16.
     */
    private static BrowserWrapper preloadedBrowser;

    /**
     * Pure lookup: returns null when nothing is cached for pageId and never creates a wrapper.
     */
    public static @Nullable
    BrowserWrapper getBrowser(int pageId) {
        return browserCache.get(pageId);
    }

    public static synchronized @NonNull
    BrowserWrapper getOrCreate(int pageId, Context context,
                               float percentageWidth, float percentageHeight) {
        BrowserWrapper wrapper = browserCache.get(pageId);
        if (wrapper == null) {
            wrapper = new BrowserWrapper(context, percentageWidth, percentageHeight, pageId);
            browserCache.put(pageId, wrapper);
        } else {
            // On a hit the context argument is ignored and only the size is recomputed through
            // BrowserView.initSize, where 0 selects the orientation default and -1 selects full
            // screen.
            wrapper.setSize(percentageWidth, percentageHeight);
        }
        return wrapper;
    }

    /**
     * Returns true only when a wrapper was cached; its close posts teardown to the web view, so
     * destruction finishes later.
     */
    public static boolean destroyBrowser(int pageId) {
        BrowserWrapper wrapper = browserCache.remove(pageId);
        if (wrapper != null) {
            wrapper.close();
            return true;
        }
        return false;
    }

    /**
     * Drops the entry without closing the view, so the caller still owns closing it.
     */
    public static void remove(int pageId) {
        BrowserManager.browserCache.remove(pageId);
    }

    public static synchronized @NonNull
    BrowserWrapper getOrCreate(int pageId, BrowserView browserContainer) {
        BrowserWrapper wrapper;
        // page 64 always gets a fresh, uncached wrapper
        if (pageId == 64) {
            wrapper = new BrowserWrapper(browserContainer, pageId);
        } else {
            wrapper = browserCache.get(pageId);

            if (wrapper == null) {
                wrapper = new BrowserWrapper(browserContainer, pageId);
                browserCache.put(pageId, wrapper);
            }
        }

        return wrapper;
    }

    /**
     * Checked and set inside the synchronized method and never reset, so the preload runs at most
     * once.
     */
    private static volatile boolean preloadStarted = false;

    public synchronized static void preloadInBackground() {
        if (preloadStarted) {
            return;
        }
        Log.d("YSDKWebBrowserManager", "initPreLoadSW start");
        // Set before the handler is queued so a second call made while the handler waits returns
        // early.
        preloadStarted = true;
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    // 1f by 1f means one percent of each screen side in initSize, e.g. 10 by 19
                    // pixels on a 1080 by 1920 screen; page 16 is never added to the window by
                    // BrowserView.show.
                    preloadedBrowser = getOrCreate(
                            16, SdkContext.getInstance().getResourceContext(), 1f, 1f);
                    preloadedBrowser.load("https://cdn.example/open/sw-page/preload.html");
                    Log.d("YSDKWebBrowserManager", "initPreLoadSW executed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false unregisters the handler after this single run.
                return false;
            }
        };
        // Uses the calling thread's queue, so the caller must be on a thread with a Looper; the
        // work runs on that thread once its queue goes idle.
        Looper.myQueue().addIdleHandler(idleHandler);
        Log.d("YSDKWebBrowserManager", "initPreLoadSW end");
    }

    public static void pauseAll() {
        // Iteration over the concurrent key set is weakly consistent, and a key may be removed
        // between keySet and get, hence the null check.
        for (Integer key : browserCache.keySet()) {
            BrowserWrapper browserWrapper = browserCache.get(key);
            if (browserWrapper != null) {
                browserWrapper.onPause();
            }
        }
    }

    public static void resumeAll() {
        for (Integer key : browserCache.keySet()) {
            BrowserWrapper browserWrapper = browserCache.get(key);
            if (browserWrapper != null) {
                browserWrapper.onResume();
            }
        }
    }
}
