package com.elrilia.launcherlab.common.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 内存信息工具, in bytes
 */
public class MemoryUtils {
	private static final String PREFERENCES_NAME = "memory_clean";
	/** Memory freed by the last clean */
	private static final String KEY_LAST_FREED = "last_freed_memory";

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	/**
	 * 总内存
	 */
	public static long getTotalMemory(Context context) {
		return getMemoryInfo(context).totalMem;
	}

	/**
	 * 已用内存: total less what is available
	 */
	public static long getUsedMemory(Context context) {
		ActivityManager.MemoryInfo info = getMemoryInfo(context);
		return Math.max(0, info.totalMem - info.availMem);
	}

	/**
	 * 记录一次清理释放的内存; a negative amount (nothing measured) is kept as 0.
	 */
	public static void saveFreedMemory(Context context, long freedMemory) {
		long freed = Math.max(0, freedMemory);
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putLong(KEY_LAST_FREED, freed).apply();
	}
}
