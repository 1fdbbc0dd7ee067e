// Stand-in for the power plugin's context holder (com.sytadex.go.launcherex.plugin.power), written
// from its callers: keeps the application context that the plugin's managers work with.
package com.sytadex.go.launcherex.plugin.power.app;

import android.content.Context;

public class AppContextHolder {

	private static Context sContext;

	/** Called before any manager is obtained; keeps the application context. */
	public static void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			sContext = app != null ? app : context;
		}
	}

	/** The context passed to init, or null before init. */
	public static Context getContext() {
		return sContext;
	}
}
