package com.elrilia.launcherlab.common.bll;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import junit.framework.Assert;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on the three kinds of thread the launcher uses:
 * <ul>
 * <li>the UI thread (the main looper): execTaskOnUIThread[Delay] always post, even when called on
 * the UI thread, so the task runs after the caller returns;</li>
 * <li>the one work thread: execWorkTask queues tasks that run one after another, in the order
 * they were given. Data loading and database writes rely on that order (DatabaseHelper's first
 * run queues table creation before the favourites that fill the tables, and the loader after
 * them);</li>
 * <li>asynchronous threads: execAsynTask[Delay] run independent, possibly long tasks (exports,
 * file deletion, previews) in parallel, without holding up the work thread.</li>
 * </ul>
 */
public class TaskManager {
	/** Name of the work thread */
	private static final String WORK_THREAD_NAME = "launcher-work";

	/** Handler on the main looper */
	private static Handler sUIHandler;

	/** The work thread and its handler; tasks posted to one looper run in order */
	private static HandlerThread sWorkThread;
	private static Handler sWorkHandler;

	/** Threads for asynchronous tasks, and the timer that starts the delayed ones */
	private static ExecutorService sAsynExecutor;
	private static ScheduledExecutorService sAsynDelayExecutor;

	private TaskManager() {
	}

	private static synchronized Handler getUIHandler() {
		Looper mainLooper = Looper.getMainLooper();
		if (sUIHandler == null || sUIHandler.getLooper() != mainLooper) {
			sUIHandler = new Handler(mainLooper);
		}
		return sUIHandler;
	}

	private static synchronized Handler getWorkHandler() {
		// A task that throws ends the looper's thread; the next task starts a new one, so later
		// work still runs in order on one thread.
		if (sWorkThread == null || !sWorkThread.isAlive()) {
			sWorkThread = new HandlerThread(WORK_THREAD_NAME);
			sWorkThread.setDaemon(true);
			sWorkThread.start();
			sWorkHandler = new Handler(sWorkThread.getLooper());
		}
		return sWorkHandler;
	}

	private static synchronized ExecutorService getAsynExecutor() {
		if (sAsynExecutor == null) {
			sAsynExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("launcher-asyn-"));
		}
		return sAsynExecutor;
	}

	private static synchronized ScheduledExecutorService getAsynDelayExecutor() {
		if (sAsynDelayExecutor == null) {
			sAsynDelayExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("launcher-asyn-timer-"));
		}
		return sAsynDelayExecutor;
	}

	/**
	 * 在UI线程执行任务
	 */
	public static void execTaskOnUIThread(Runnable task) {
		getUIHandler().post(task);
	}

	/**
	 * 延时在UI线程执行任务
	 * 
	 * @param delay
	 *            milliseconds
	 */
	public static void execTaskOnUIThreadDelay(Runnable task, long delay) {
		getUIHandler().postDelayed(task, delay);
	}

	/**
	 * 在工作线程执行任务, tasks run one at a time in the order given
	 */
	public static void execWorkTask(Runnable task) {
		getWorkHandler().post(task);
	}

	/**
	 * 异步执行任务
	 */
	public static void execAsynTask(Runnable task) {
		getAsynExecutor().execute(task);
	}

	/**
	 * 延时异步执行任务
	 * 
	 * @param delay
	 *            milliseconds
	 */
	public static void execAsynTaskDelay(final Runnable task, long delay) {
		getAsynDelayExecutor().schedule(new Runnable() {

			@Override
			public void run() {
				execAsynTask(task);
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * Fails unless called on the UI thread.
	 */
	public static void assertMainThread() {
		Assert.assertTrue("Must be called on the UI thread, not on " + Thread.currentThread().getName(),
				Looper.myLooper() == Looper.getMainLooper());
	}

	/**
	 * Fails when called on the UI thread: the caller does database or file work.
	 */
	public static void assertWorkThread() {
		Assert.assertTrue("Must not be called on the UI thread",
				Looper.myLooper() != Looper.getMainLooper());
	}

	/**
	 * Gives daemon threads with a name prefix and a number.
	 */
	private static class NamedThreadFactory implements ThreadFactory {
		private final String mPrefix;
		private final AtomicInteger mCount = new AtomicInteger();

		NamedThreadFactory(String prefix) {
			mPrefix = prefix;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, mPrefix + mCount.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	}
}
