// Stand-in for the power plugin's CPU manager (com.sytadex.go.launcherex.plugin.power), written
// from its callers: a single instance that release() drops, and that may be released twice.
package com.sytadex.go.launcherex.plugin.power.manager;

public class CpuManager {

	private static CpuManager sInstance;

	public static synchronized CpuManager getInstance() {
		if (sInstance == null) {
			sInstance = new CpuManager();
		}
		return sInstance;
	}

	/** Drops the instance; safe to call twice. */
	public void release() {
		synchronized (CpuManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
