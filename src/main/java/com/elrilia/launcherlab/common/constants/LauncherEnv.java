package com.elrilia.launcherlab.common.constants;

import android.os.Environment;

/**
 * 桌面运行环境: the market and storage the launcher works with.
 */
public class LauncherEnv {

	private LauncherEnv() {
	}

	/**
	 * 电子市场
	 */
	public static class Market {
		/** Marks a download started from an ad item of the launcher */
		private static final String AD_REFERRER = "&referrer=utm_source%3Dlauncherlab_ad";

		private Market() {
		}

		/**
		 * The market id of a package advertised on the launcher: the package name with the
		 * referrer of the launcher's ads, for AppUtil.gotoMarketForDetail, which takes it where
		 * it takes a plain package name.
		 */
		public static String getDownloadUri(String packageName) {
			return packageName + AD_REFERRER;
		}
	}

	/**
	 * 路径
	 */
	public static class Path {
		/** Root of the external storage, as an absolute path without a trailing separator */
		public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

		private Path() {
		}
	}
}
