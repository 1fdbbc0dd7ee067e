package com.elrilia.launcherlab.common.constants;

import java.io.File;

/**
 * 公共常量: the launcher's folders on the external storage. Everything lives under
 * LAUNCHER_DATA_DIR; a reset of the database empties it except for the backups, the downloaded
 * X packages and the logs.
 */
public class CommConstant {
	/** 桌面数据目录 */
	public static final String LAUNCHER_DATA_DIR = LauncherEnv.Path.SDCARD + File.separator + "LauncherLab_Data";
	/** 资源目录 */
	public static final String LAUNCHER_RES_DIR = LAUNCHER_DATA_DIR + File.separator + "res";
	/** 图片资源目录: custom icons, screen backgrounds, element images */
	public static final String LAUNCHER_RES_DRAWABLE_DIR = LAUNCHER_RES_DIR + File.separator + "drawable";
	/** X packages, one folder each named by its id (XPackageManager reads "xpackages") */
	public static final String LAUNCHER_XPACKAGE_DIR = LAUNCHER_DATA_DIR + File.separator + "xpackages";
	/** The user's own saved X screens (XPackageManager names this folder "local_xpackage") */
	public static final String LOCAL_XPACKAGE_DIR = LAUNCHER_XPACKAGE_DIR + File.separator + "local_xpackage";
	/** 备份目录 */
	public static final String LAUNCHER_BACKUP_DIR = LAUNCHER_DATA_DIR + File.separator + "backup";
	/** 缓存目录 */
	public static final String CACHE_DIR = LAUNCHER_DATA_DIR + File.separator + "cache";
	/** 日志目录 */
	public static final String LOG_DIR = LAUNCHER_DATA_DIR + File.separator + "log";

	private CommConstant() {
	}
}
