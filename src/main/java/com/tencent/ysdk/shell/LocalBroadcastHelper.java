/*
 * Keeps receivers with their filters in one map guarded by that map's lock. sendBroadcast matches
 * the intent against every filter under the lock. It then posts one delivery per matched receiver
 * to the main looper, and each delivery checks that the receiver is still registered before
 * calling onReceive.
 */
package com.tencent.ysdk.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcasts: receivers registered here get only intents sent through sendBroadcast,
 * delivered on the main thread, never to or from other apps.
 */
public class LocalBroadcastHelper {

    private static volatile LocalBroadcastHelper instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps insertion order, so matched receivers are posted in the order they first registered.
     */
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<>();

    private LocalBroadcastHelper(Context context) {
        // The application context is preferred; only the context from the first getInstance call
        // is ever stored.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcastHelper.class) {
                if (instance == null) {
                    instance = new LocalBroadcastHelper(context);
                }
            }
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            List<IntentFilter> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>();
                receivers.put(receiver, filters);
            }
            // Registering the same receiver again adds a filter instead of replacing one;
            // unregisterReceiver drops all of that receiver's filters at once.
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    /** Returns true when at least one receiver matched. */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (receivers) {
            for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    // IntentFilter.match returns a negative code on no match. The break means a
                    // receiver with several matching filters is posted only once.
                    if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                            intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastHelper") >= 0) {
                        matched.add(entry.getKey());
                        break;
                    }
                }
            }
        }
        // Posting happens after the lock is released. Receivers run later on the main thread, even
        // when sendBroadcast is itself called from the main thread.
        for (final BroadcastReceiver receiver : matched) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean stillRegistered;
                    synchronized (receivers) {
                        // A receiver unregistered between send and delivery is skipped.
                        stillRegistered = receivers.containsKey(receiver);
                    }
                    if (stillRegistered) {
                        receiver.onReceive(appContext, intent);
                    }
                }
            });
        }
        // True means at least one match was found, not that onReceive has already run.
        return !matched.isEmpty();
    }
}
