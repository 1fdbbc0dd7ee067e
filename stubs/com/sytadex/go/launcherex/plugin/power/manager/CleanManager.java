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

public class CleanManager extends ProcessPass {

	private static final String TAG = "PowerClean";

	private static CleanManager sInstance;

	private CleanManager() {
		super(TAG);
	}

	public static synchronized CleanManager getInstance() {
		if (sInstance == null) {
			sInstance = new CleanManager();
		}
		return sInstance;
	}

	@Override
	void run(Context context) {
		ActivityManager.MemoryInfo before = ProcessHelper.getMemoryInfo(context);
		Set<String> packages = ProcessHelper.getUserPackages(context);
		packages.removeAll(ProcessHelper.getForegroundPackages(context));
		List<String> killed = ProcessHelper.killBackgroundProcesses(context, packages);
		ActivityManager.MemoryInfo after = ProcessHelper.getMemoryInfo(context);
		Log.i(TAG, "cleaned " + killed.size() + " apps, freed " + Math.max(0, after.availMem - before.availMem)
				+ " bytes, memory " + usedPercent(after) + "% used");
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
		if (!stop()) {
			return;
		}
		synchronized (CleanManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
