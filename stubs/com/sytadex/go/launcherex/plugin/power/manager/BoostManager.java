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

import com.sytadex.go.launcherex.plugin.power.app.AppContextHolder;

public class BoostManager {

	private static final String TAG = "PowerBoost";

	private static BoostManager sInstance;

	private Thread mWorker;
	private boolean mReleased;
	private volatile int mBoostedCount;
	private volatile long mFreedMemory;

	public static synchronized BoostManager getInstance() {
		if (sInstance == null) {
			sInstance = new BoostManager();
		}
		return sInstance;
	}

	/** Starts one boost pass unless one is running or the manager was released. */
	public synchronized void start() {
		final Context context = AppContextHolder.getContext();
		if (mReleased || context == null || (mWorker != null && mWorker.isAlive())) {
			return;
		}
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				boost(context);
			}
		}, TAG);
		mWorker.setDaemon(true);
		mWorker.start();
	}

	private void boost(Context context) {
		ActivityManager.MemoryInfo before = ProcessHelper.getMemoryInfo(context);
		Set<String> packages = ProcessHelper.getRunningBackgroundPackages(context);
		List<String> killed = ProcessHelper.killBackgroundProcesses(context, packages);
		ActivityManager.MemoryInfo after = ProcessHelper.getMemoryInfo(context);
		mBoostedCount = killed.size();
		mFreedMemory = Math.max(0, after.availMem - before.availMem);
		Log.i(TAG, "boosted " + killed.size() + " apps, freed " + mFreedMemory + " bytes");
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
		synchronized (BoostManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
