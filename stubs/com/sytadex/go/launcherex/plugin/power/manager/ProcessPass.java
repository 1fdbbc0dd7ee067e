// Part of the stand-in for the power plugin (com.sytadex.go.launcherex.plugin.power): one pass of
// work on a daemon worker thread, started at most once at a time and stopped for good by release().
package com.sytadex.go.launcherex.plugin.power.manager;

import android.content.Context;

import com.sytadex.go.launcherex.plugin.power.app.AppContextHolder;

abstract class ProcessPass {

	private final String mName;
	private Thread mWorker;
	private boolean mReleased;

	ProcessPass(String name) {
		mName = name;
	}

	/** The pass itself, on the worker thread. */
	abstract void run(Context context);

	/** Starts one pass unless one is running or the manager was released. */
	public synchronized void start() {
		final Context context = AppContextHolder.getContext();
		if (mReleased || context == null || (mWorker != null && mWorker.isAlive())) {
			return;
		}
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				ProcessPass.this.run(context);
			}
		}, mName);
		mWorker.setDaemon(true);
		mWorker.start();
	}

	/** Stops a running pass; false when it was already released. */
	synchronized boolean stop() {
		if (mReleased) {
			return false;
		}
		mReleased = true;
		if (mWorker != null) {
			mWorker.interrupt();
			mWorker = null;
		}
		return true;
	}
}
