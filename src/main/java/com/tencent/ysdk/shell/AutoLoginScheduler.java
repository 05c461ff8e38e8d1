/*
 * Keeps one shared list of named counters and a single repeating callback on the main thread's
 * handler, posted every minute while the list is non-empty. Each tick works on a copy of the list
 * and advances every counter. A counter that reached its maximum is reset before finish is called,
 * so a finish that adds or removes counters does not disturb the loop. The ticking flag is read
 * and written under the list's lock and keeps one callback chain pending at a time.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs named periodic counters (the auto-login retry "YSDKAutoLogin", the play-time report
 * "YSDKDuration"). Every tick increments each counter; one that reaches its max is reset and
 * finished. Ticks run on the main looper while at least one counter is registered.
 */
public class AutoLoginScheduler {
    private static final long TICK_MS = 60 * 1000L;
    private static volatile AutoLoginScheduler instance;
    private final List<ProgressCounter> counters = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            List<ProgressCounter> current;
            synchronized (counters) {
                // Copy taken under the lock so counters can be added or removed, even from finish,
                // while this loop runs.
                current = new ArrayList<>(counters);
            }
            for (ProgressCounter counter : current) {
                counter.increment();
                if (counter.getCount() >= counter.getMax()) {
                    counter.reset();
                    try {
                        counter.finish();
                    } catch (Exception e) {
                        Logger2.warn("YSDK", "task " + counter.getName() + " failed: " + e.getMessage());
                    }
                }
            }
            synchronized (counters) {
                // The chain stops when the list is empty; a later addTask then sees ticking false
                // and starts a new one.
                ticking = !counters.isEmpty();
                if (ticking) {
                    handler.postDelayed(this, TICK_MS);
                }
            }
        }
    };

    private AutoLoginScheduler() {
    }

    public static AutoLoginScheduler getInstance() {
        if (instance == null) {
            synchronized (AutoLoginScheduler.class) {
                if (instance == null) {
                    instance = new AutoLoginScheduler();
                }
            }
        }
        return instance;
    }

    /** Registers the counter, replacing one of the same name, and starts ticking. */
    public void addTask(ProgressCounter counter) {
        if (counter == null) {
            return;
        }
        synchronized (counters) {
            // The lock is reentrant, so removeTask can take it again here; this leaves at most one
            // counter per name.
            removeTask(counter.getName());
            counters.add(counter);
            if (!ticking) {
                ticking = true;
                handler.postDelayed(tick, TICK_MS);
            }
        }
    }

    public void start(ProgressCounter counter) {
        addTask(counter);
    }

    public void removeTask(String name) {
        synchronized (counters) {
            ProgressCounter counter = getProgressCounter(name);
            if (counter != null) {
                counters.remove(counter);
            }
        }
    }

    public ProgressCounter getProgressCounter(String name) {
        synchronized (counters) {
            for (ProgressCounter counter : counters) {
                if (counter.getName().equals(name)) {
                    return counter;
                }
            }
        }
        return null;
    }
}
