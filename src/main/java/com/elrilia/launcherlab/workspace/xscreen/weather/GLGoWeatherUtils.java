package com.elrilia.launcherlab.workspace.xscreen.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Helpers for the weather elements: temperature units and whether the device lets the launcher
 * locate itself.
 */
public class GLGoWeatherUtils {

	/**
	 * 华氏度转摄氏度, e.g. 212 gives 100.
	 */
	public static double fahrenheitToCelsius(double fahrenheit) {
		return (fahrenheit - 32) * 5 / 9;
	}

	/**
	 * 是否有定位权限: the app holds a location permission and at least one of the network and GPS
	 * providers is switched on.
	 */
	public static boolean getLocationAccess(Context context) {
		if (context == null) {
			return false;
		}
		boolean permission = context.checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (!permission) {
			return false;
		}
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return false;
		}
		try {
			return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					|| manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}
}
