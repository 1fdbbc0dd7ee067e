// Stand-in for the power plugin's boost manager (com.sytadex.go.launcherex.plugin.power), written
// from its callers: start() speeds the phone up on a worker thread by killing the background
// processes of running user apps (ActivityManager.killBackgroundProcesses) and measures the memory
// this frees (ActivityManager.MemoryInfo); release() stops it and may be called more than once.
package com.sytadex.go.launcherex.plugin.power.manager;

import java.util.List;
import java.util.Set;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class BoostManager extends ProcessPass {

	private static final String TAG = "PowerBoost";

	private static BoostManager sInstance;

	private BoostManager() {
		super(TAG);
	}

	public static synchronized BoostManager getInstance() {
		if (sInstance == null) {
			sInstance = new BoostManager();
		}
		return sInstance;
	}

	@Override
	void run(Context context) {
		ActivityManager.MemoryInfo before = ProcessHelper.getMemoryInfo(context);
		Set<String> packages = ProcessHelper.getRunningBackgroundPackages(context);
		List<String> killed = ProcessHelper.killBackgroundProcesses(context, packages);
		ActivityManager.MemoryInfo after = ProcessHelper.getMemoryInfo(context);
		Log.i(TAG, "boosted " + killed.size() + " apps, freed " + Math.max(0, after.availMem - before.availMem) + " bytes");
	}

	/** Stops a running pass and drops the instance; safe to call twice. */
	public void release() {
		if (!stop()) {
			return;
		}
		synchronized (BoostManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
