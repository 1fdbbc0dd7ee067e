package com.evlarix.cleanplugln.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Feeds the left screen its figures: every few seconds on the main thread, the share of memory
 * in use (ActivityManager.MemoryInfo) and the battery time left, estimated from the level. One
 * listener at a time; register replaces it.
 */
public class BoostHelper {

	/** Receives the figures. */
	public interface BoostListener {
		void updateBatteryTime(int totalMinutes);

		void updateMemory(int percent);
	}

	/** Milliseconds between two updates */
	private static final long INTERVAL = 5000;
	/** Minutes that a full battery lasts in the estimate */
	private static final int FULL_BATTERY_MINUTES = 24 * 60;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Context sContext;
	private static BoostListener sListener;

	private static final Runnable sUpdate = new Runnable() {
		@Override
		public void run() {
			if (sListener == null) {
				return;
			}
			sListener.updateMemory(getUsedMemoryPercent(sContext));
			sListener.updateBatteryTime(getBatteryMinutes(sContext));
			sHandler.postDelayed(this, INTERVAL);
		}
	};

	public static void register(Context context, BoostListener listener) {
		sContext = context.getApplicationContext();
		sListener = listener;
		sHandler.removeCallbacks(sUpdate);
		sUpdate.run();
	}

	public static void unregister() {
		sHandler.removeCallbacks(sUpdate);
		sListener = null;
		sContext = null;
	}

	/** The share of memory in use, 0 to 100. */
	public static int getUsedMemoryPercent(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
	}

	/** Minutes left at the battery's level; Android gives no discharge time, so it is estimated. */
	private static int getBatteryMinutes(Context context) {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return level < 0 || scale <= 0 ? 0 : FULL_BATTERY_MINUTES * level / scale;
	}
}
