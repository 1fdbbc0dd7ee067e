package com.evlarix.lscreen;

import com.elrilia.launcherlab.R;

/**
 * Resource ids of the LScreen panel, taken from the launcher's R: the panel's views read them
 * here so that the module keeps one place that names the host's resources.
 */
public final class LscreenResources {
	/** View ids. */
	public static final class IdRes {
		public static int battery_c = R.id.battery_c;
		public static int battery_life_h = R.id.battery_life_h;
		public static int battery_life_m = R.id.battery_life_m;
		public static int boost = R.id.boost;
		public static int boost_point = R.id.boost_point;
		public static int canlendar = R.id.canlendar;
		public static int circle_boost = R.id.circle_boost;
		public static int circle_container = R.id.circle_container;
		public static int circle_power = R.id.circle_power;
		public static int free_memory = R.id.free_memory;
		public static int power_saver = R.id.power_saver;
	}
}
