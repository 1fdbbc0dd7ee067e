// Stand-in for the outside battery helper com.battery.util.BatteryUtils, written from its callers:
// the battery level in percent from the sticky ACTION_BATTERY_CHANGED broadcast, or from
// BatteryManager's capacity when there is no such broadcast.
package com.battery.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {

	/** Battery level 0-100; 0 when it cannot be read. */
	public static int getBatteryPercent(Context context) {
		if (context == null) {
			return 0;
		}
		Intent battery = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (level >= 0 && scale > 0) {
				return Math.min(100, level * 100 / scale);
			}
		}
		BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		if (manager != null) {
			int capacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			if (capacity >= 0 && capacity <= 100) {
				return capacity;
			}
		}
		return 0;
	}
}
