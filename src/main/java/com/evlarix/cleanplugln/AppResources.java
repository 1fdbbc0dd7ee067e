/*
 * Groups the ids by resource type into nested classes. Each field copies its value from the host's
 * R when its nested class is first used. The fields are static but not final, so they are not
 * constant expressions and cannot serve as case labels in a switch.
 */
package com.evlarix.cleanplugln;

import com.elrilia.launcherlab.R;

/**
 * Resource ids of the clean and power-saving screens, taken from the launcher's R: the
 * module's activities and views read them here so that it keeps one place that names the host's
 * resources.
 */
public final class AppResources {
	/** Drawables. */
	public static final class DrawableRes {
		/**
		 * The images drawn by the clean and power-saver animations and their progress bar.
		 */
		public static int clean_air_ship = R.drawable.clean_air_ship;
		public static int clean_airship_reference = R.drawable.clean_airship_reference;
		public static int gopower_circle_bg = R.drawable.gopower_circle_bg;
		public static int gopower_circle_light = R.drawable.gopower_circle_light;
		public static int gopower_circle_light_dot = R.drawable.gopower_circle_light_dot;
		public static int onekey_boost_finish = R.drawable.onekey_boost_finish;
		public static int powersave_scan_ic = R.drawable.powersave_scan_ic;
		public static int progressbar_bg_ic = R.drawable.progressbar_bg_ic;
		public static int progressbar_ic = R.drawable.progressbar_ic;
	}

	/** View ids. */
	public static final class IdRes {
		/**
		 * Ids looked up in the inflated layouts below; each must exist in the layout that a screen
		 * looks it up in.
		 */
		public static int back = R.id.back;
		public static int circle1 = R.id.circle1;
		public static int circle2 = R.id.circle2;
		public static int circle3 = R.id.circle3;
		public static int clean_anim_view = R.id.clean_anim_view;
		public static int clean_data = R.id.clean_data;
		public static int clean_data_layout = R.id.clean_data_layout;
		public static int clean_memory_finish_text = R.id.clean_memory_finish_text;
		public static int download = R.id.download;
		public static int finish = R.id.finish;
		public static int finish_text = R.id.finish_text;
		public static int native_ad_container = R.id.native_ad_container;
		public static int onekey_finish = R.id.onekey_finish;
		public static int power_save_content = R.id.power_save_content;
		public static int powersaver_anim_view = R.id.powersaver_anim_view;
		public static int powersaver_data_layout = R.id.powersaver_data_layout;
		public static int progress_text = R.id.progress_text;
		public static int progressbar = R.id.progressbar;
		public static int title = R.id.title;
	}

	/** Layouts. */
	public static final class LayoutRes {
		/**
		 * The layouts of the one-key boost, the power-saver detail and the power main screen.
		 */
		public static int clean_one_key_boost_detail = R.layout.clean_one_key_boost_detail;
		public static int clean_powersave_detail = R.layout.clean_powersave_detail;
		public static int gopower_main = R.layout.gopower_main;
	}
}
