// Stand-in for the power plugin's app helper (com.sytadex.go.launcherex.plugin.power), written from
// its callers: asks the PackageManager whether a package is installed.
package com.sytadex.go.launcherex.plugin.power.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
