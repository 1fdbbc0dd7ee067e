// Part of the power plugin stand-in (com.sytadex.go.launcherex.plugin.power), shared by BoostManager
// and CleanManager: memory figures from ActivityManager.MemoryInfo, the packages of running
// background processes, and killing through ActivityManager.killBackgroundProcesses (the app needs
// android.permission.KILL_BACKGROUND_PROCESSES).
package com.sytadex.go.launcherex.plugin.power.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class ProcessHelper {

	private static final String TAG = "PowerProcess";

	static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			am.getMemoryInfo(info);
		}
		return info;
	}

	/** Packages of running processes that are in the background, other than ours and the system's. */
	static Set<String> getRunningBackgroundPackages(Context context) {
		Set<String> packages = new LinkedHashSet<String>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return packages;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return packages;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
					|| process.pkgList == null) {
				continue;
			}
			for (String packageName : process.pkgList) {
				if (isUserPackage(context, packageName)) {
					packages.add(packageName);
				}
			}
		}
		return packages;
	}

	/** Installed packages that are not the system's nor ours and not in the stopped state. */
	static Set<String> getUserPackages(Context context) {
		Set<String> packages = new LinkedHashSet<String>();
		List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
		if (apps == null) {
			return packages;
		}
		for (ApplicationInfo app : apps) {
			if ((app.flags & ApplicationInfo.FLAG_STOPPED) == 0 && isUserApp(context, app)) {
				packages.add(app.packageName);
			}
		}
		return packages;
	}

	/** Packages of processes in the foreground or visible, which are never touched. */
	static Set<String> getForegroundPackages(Context context) {
		Set<String> packages = new LinkedHashSet<String>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes =
				am != null ? am.getRunningAppProcesses() : null;
		if (processes == null) {
			return packages;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
					&& process.pkgList != null) {
				for (String packageName : process.pkgList) {
					packages.add(packageName);
				}
			}
		}
		return packages;
	}

	/**
	 * Asks the system to kill the background processes of each package; stops early when the
	 * thread is interrupted or the permission is missing. Returns the packages handled.
	 */
	static List<String> killBackgroundProcesses(Context context, Collection<String> packages) {
		List<String> killed = new ArrayList<String>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return killed;
		}
		for (String packageName : packages) {
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			try {
				am.killBackgroundProcesses(packageName);
				killed.add(packageName);
			} catch (SecurityException e) {
				Log.w(TAG, "no permission to kill background processes: " + e.getMessage());
				break;
			}
		}
		return killed;
	}

	private static boolean isUserPackage(Context context, String packageName) {
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
			return isUserApp(context, app);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static boolean isUserApp(Context context, ApplicationInfo app) {
		return app != null
				&& (app.flags & (ApplicationInfo.FLAG_SYSTEM
						| ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0
				&& !context.getPackageName().equals(app.packageName);
	}
}
