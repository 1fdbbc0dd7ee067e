// Stand-in for the power plugin's memory clean manager (com.sytadex.go.launcherex.plugin.power),
// written from its callers: start() cleans memory on a worker thread by asking the system to kill
// the background processes of every installed user app that is not in the foreground
// (ActivityManager.killBackgroundProcesses), and reads the memory figures before and after
// (ActivityManager.MemoryInfo); release() stops it and may be called more than once.
package com.sytadex.go.launcherex.plugin.power.manager;

import java.util.List;
import java.util.Set;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.sytadex.go.launcherex.plugin.power.app.AppContextHolder;

public class CleanManager {

	private static final String TAG = "PowerClean";

	private static CleanManager sInstance;

	private Thread mWorker;
	private boolean mReleased;
	private volatile long mFreedMemory;
	private volatile int mMemoryUsedPercent = -1;

	public static synchronized CleanManager getInstance() {
		if (sInstance == null) {
			sInstance = new CleanManager();
		}
		return sInstance;
	}

	/** Starts one clean pass unless one is running or the manager was released. */
	public synchronized void start() {
		final Context context = AppContextHolder.getContext();
		if (mReleased || context == null || (mWorker != null && mWorker.isAlive())) {
			return;
		}
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				clean(context);
			}
		}, TAG);
		mWorker.setDaemon(true);
		mWorker.start();
	}

	private void clean(Context context) {
		ActivityManager.MemoryInfo before = ProcessHelper.getMemoryInfo(context);
		mMemoryUsedPercent = usedPercent(before);
		Set<String> packages = ProcessHelper.getUserPackages(context);
		packages.removeAll(ProcessHelper.getForegroundPackages(context));
		List<String> killed = ProcessHelper.killBackgroundProcesses(context, packages);
		ActivityManager.MemoryInfo after = ProcessHelper.getMemoryInfo(context);
		mFreedMemory = Math.max(0, after.availMem - before.availMem);
		mMemoryUsedPercent = usedPercent(after);
		Log.i(TAG, "cleaned " + killed.size() + " apps, freed " + mFreedMemory + " bytes, memory "
				+ mMemoryUsedPercent + "% used");
	}

	private static int usedPercent(ActivityManager.MemoryInfo info) {
		if (info.totalMem <= 0) {
			return -1;
		}
		long used = Math.max(0, info.totalMem - info.availMem);
		return (int) (used * 100 / info.totalMem);
	}

	/** Stops a running pass and drops the instance; safe to call twice. */
	public void release() {
		synchronized (this) {
			if (mReleased) {
				return;
			}
			mReleased = true;
			if (mWorker != null) {
				mWorker.interrupt();
				mWorker = null;
			}
		}
		synchronized (CleanManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
