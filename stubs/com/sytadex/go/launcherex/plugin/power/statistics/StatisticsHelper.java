// Plain stand-in for the power plugin's usage statistics (com.sytadex.go.launcherex.plugin.power):
// the real one reports events to an analytics service; this one only logs them and sends nothing.
package com.sytadex.go.launcherex.plugin.power.statistics;

import android.content.Context;
import android.util.Log;

public class StatisticsHelper {

	private static final String TAG = "PowerStatistics";

	public static void onEnter(Context context) {
		Log.d(TAG, "enter");
	}

	public static void onMainShown(Context context) {
		Log.d(TAG, "main shown");
	}

	public static void onDownloadClick(Context context) {
		Log.d(TAG, "download click");
	}
}
