package com.ralsadex.launcherpro.search.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the user let the launcher read app usage; only then do package names go into the
 * search's events.
 */
public class PermissionUtil {
	public static boolean hasPermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
	}
}
