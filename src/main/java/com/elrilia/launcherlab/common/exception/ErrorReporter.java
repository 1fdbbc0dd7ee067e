package com.elrilia.launcherlab.common.exception;

import android.os.Environment;
import android.os.StatFs;

/**
 * 错误报告信息: device facts written into feedback and error reports.
 */
public class ErrorReporter {

	private ErrorReporter() {
	}

	/**
	 * @return the size of the internal storage (the data partition), in bytes
	 */
	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * @return the free space of the internal storage (the data partition), in bytes
	 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
