package com.evlarix.cleanplugln.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.elrilia.launcherlab.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One-key clean: init() ends the background processes of the user's apps (not the system's nor
 * ours), one package a step on a worker thread, and reports the progress 0 to 100 on the main
 * thread. release() ends the clean and forgets the listeners.
 */
public class CleanManager {

	/** Receives the clean's progress. */
	public interface ProgressListener {
		void onProgress(float percent);
	}

	/** Milliseconds a package takes at least, so the animation can follow */
	private static final long STEP = 100;

	private static CleanManager sInstance;

	private final List<ProgressListener> mListeners = new ArrayList<ProgressListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<String> mPackages = new ArrayList<String>();
	private volatile boolean mReleased;

	public static synchronized void init() {
		release();
		sInstance = new CleanManager(LauncherApplication.getAppContext());
	}

	public static synchronized CleanManager getInstance() {
		return sInstance;
	}

	public static synchronized void release() {
		if (sInstance != null) {
			sInstance.mReleased = true;
			sInstance.mListeners.clear();
			sInstance = null;
		}
	}

	private CleanManager(final Context context) {
		for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
				mPackages.add(app.packageName);
			}
		}
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		new Thread("clean") {
			@Override
			public void run() {
				for (int i = 0; i < mPackages.size() && !mReleased; i++) {
					am.killBackgroundProcesses(mPackages.get(i));
					report((i + 1) * 100f / mPackages.size());
					try {
						Thread.sleep(STEP);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (mPackages.isEmpty()) {
					report(100f);
				}
			}
		}.start();
	}

	private void report(final float percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProgressListener listener : new ArrayList<ProgressListener>(mListeners)) {
					listener.onProgress(percent);
				}
			}
		});
	}

	public void addListener(ProgressListener listener) {
		mListeners.add(listener);
	}

	/** How long the clean takes, in milliseconds. */
	public long getDuration() {
		return Math.max(1, mPackages.size()) * STEP;
	}
}
