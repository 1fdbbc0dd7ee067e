// Stand-in for the power plugin's battery data (com.sytadex.go.launcherex.plugin.power), written
// from its callers: init() loads the battery state from the sticky ACTION_BATTERY_CHANGED broadcast
// (BatteryManager's capacity when there is none) for the power screen to show.
package com.sytadex.go.launcherex.plugin.power.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.sytadex.go.launcherex.plugin.power.app.AppContextHolder;

public class PowerDataUtils {

	private static int sBatteryPercent = -1;
	private static boolean sCharging;

	/** Loads the battery state; needs AppContextHolder.init first. */
	public static void init() {
		Context context = AppContextHolder.getContext();
		if (context == null) {
			return;
		}
		Intent battery = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			sBatteryPercent = level >= 0 && scale > 0 ? level * 100 / scale : -1;
			int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			sCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL
					|| battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
			return;
		}
		BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		if (manager != null) {
			int capacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			sBatteryPercent = capacity >= 0 && capacity <= 100 ? capacity : -1;
			sCharging = manager.isCharging();
		}
	}
}
