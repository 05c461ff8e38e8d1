/*
 * Singleton that runs Runnables on the main looper, on named HandlerThreads started on first use,
 * or on a lazily built pool of three low-priority threads. Delayed pool work waits on the temp
 * thread's handler and is then handed to the pool. The temp thread thus only holds the timers
 * while the tasks themselves run in parallel.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

	private HandlerThread bgThread = null;
	private HandlerThread requestThread = null;
	private HandlerThread tempThread = null;
	private Handler tempHandler = null;
	private Handler mainHandler = null;
	private ExecutorService threadPool;

	/**
	 * Type 0 is the main looper, 1 and 2 have their own threads, and any other value shares the
	 * temp thread. HandlerThread.getLooper blocks until the started thread has prepared its
	 * looper.
	 */
	public Looper getLooper(int type) {
		if (type == 0) {
			return Looper.getMainLooper();
		} else if (type == 1) {
			if (bgThread == null) {
				bgThread = new HandlerThread("YSDK_BG");
				bgThread.start();
			}
			return bgThread.getLooper();
		} else if (type == 2) {
			if (requestThread == null) {
				requestThread = new HandlerThread("YSDK_REQUEST");
				requestThread.start();
			}
			return requestThread.getLooper();
		}
		if (tempThread == null) {
			tempThread = new HandlerThread("YSDK_TEMP");
			tempThread.start();
		}
		return tempThread.getLooper();

	}

	/**
	 * Synchronized so the pool is created once; if the fixed pool cannot be built, a cached pool
	 * is used. A rejected submit is printed and the task dropped. Exceptions thrown by the task
	 * stay in the discarded Future and are not reported.
	 */
	public synchronized void executeOnPool(Runnable run) {
		if (threadPool == null)
		{
			try {
				threadPool = Executors.newFixedThreadPool(3, new NamedThreadFactory());
			}
			catch (Throwable e) {
				threadPool = Executors.newCachedThreadPool(new NamedThreadFactory());
			}
		}

		try {
			threadPool.submit(run);
		}

		catch (Throwable e){
			e.printStackTrace();
		}

	}

	public static TaskExecutor getInstance() {
		if (instance == null) {
			synchronized (TaskExecutor.class) {
				if (instance == null) {
					instance = new TaskExecutor();
				}
			}
		}
		return instance;
	}

	public void postDelayedSeconds(Runnable runnable, int secDelay) {
		if (tempHandler == null) {
			tempHandler = new Handler(this.getLooper(3));
		}

		// The delay is in seconds, so 5 becomes 5000 ms; these tasks run one after another on the
		// temp thread.
		tempHandler.postDelayed(runnable, secDelay * 1000);
	}

	public void postToMainThread(Runnable runnable) {
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void postDelayedOnMainThread(Runnable runnable, int millSecDelay) {
		if (mainHandler == null) {
			mainHandler = new Handler(this.getLooper(0));
		}

		mainHandler.postDelayed(runnable, millSecDelay);
	}

	/** Same as executeOnPool. */
	public void execute(Runnable run) {
		executeOnPool(run);
	}

	/** Runs on the pool after the delay in milliseconds, so delayed tasks still run side by side. */
	public void executeDelayed(final Runnable run, int millSecDelay) {
		// A zero or negative delay skips the timer and submits at once.
		if (millSecDelay <= 0) {
			executeOnPool(run);
			return;
		}
		if (tempHandler == null) {
			tempHandler = new Handler(this.getLooper(3));
		}
		tempHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				executeOnPool(run);
			}
		}, millSecDelay);
	}

	/** Same as postDelayedOnMainThread: the main thread, after the delay in milliseconds. */
	public void postDelayed(Runnable runnable, int millSecDelay) {
		postDelayedOnMainThread(runnable, millSecDelay);
	}

	/** Runs at once when called on the main thread, else posts there. */
	public void runOnUiThread(Runnable runnable) {
		// When the caller is already on the main thread, the task runs synchronously before this
		// method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			postToMainThread(runnable);
		}
	}

	private static volatile TaskExecutor instance = null;

	private TaskExecutor() {
	}

	private static class NamedThreadFactory implements ThreadFactory {

		private final AtomicInteger poolNumber = new AtomicInteger(1);
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final String namePrefix;

		public NamedThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			// poolNumber belongs to each factory and is read once, so the prefix always ends in
			// pool-1 and threads are named "YSDK_TEMP_THREADS- pool-11", "YSDK_TEMP_THREADS-
			// pool-12" and so on.
			namePrefix = "YSDK_TEMP_THREADS- pool-" + poolNumber.getAndIncrement();
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
			// Pool threads are forced to be non-daemon and to run at minimum priority.
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			if (t.getPriority() != Thread.MIN_PRIORITY) {
				t.setPriority(Thread.MIN_PRIORITY);
			}
			return t;
		}
	}
}
