package com.evlarix.cleanplugln.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Power saving: start() ends the background processes of the user's apps on the calling (worker)
 * thread until stop(); complete() tells the user how many were ended.
 */
public class BoostManager {

	/** A listener of the task; the power-saver screen passes none. */
	public interface TaskListener {
	}

	private static BoostManager sInstance;

	private volatile boolean mStopped;
	private int mCount;

	public static synchronized BoostManager getInstance() {
		if (sInstance == null) {
			sInstance = new BoostManager();
		}
		return sInstance;
	}

	public void start(TaskListener listener) {
		Context context = LauncherApplication.getAppContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<String> packages = new ArrayList<String>();
		for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
				packages.add(app.packageName);
			}
		}
		mStopped = false;
		mCount = 0;
		for (int i = 0; i < packages.size() && !mStopped; i++) {
			am.killBackgroundProcesses(packages.get(i));
			mCount++;
		}
	}

	public void stop() {
		mStopped = true;
	}

	public void complete(Context context) {
		Toast.makeText(context, mCount + " apps stopped", Toast.LENGTH_SHORT).show();
	}
}
