/*
 * Stores the launcher versionCode as an int setting under "version_code"; reading it gives
 * VERSION_CODE_NONE (-1) when nothing has been stored yet.
 */
package com.elrilia.launcherlab.update;

import com.elrilia.launcherlab.LauncherSetting;

/**
 * 版本数据类
 * 
 * 
 */
public class VersionData {

	/**
	 * 无效的versionCode
	 */
	public final static int VERSION_CODE_NONE = -1;

	/**
	 * 上次启动时的versionCode
	 */
	public static int sLastVersionCode;

	/**
	 * 获取上次安装或升级之前的versionCode
	 */
	public static int getVersionCode() {
		return LauncherSetting.getInstance().getIntParam(-1, "version_code",
				VERSION_CODE_NONE);
	}

	public static void setVersionCode(int versionCode) {
		final LauncherSetting ls = LauncherSetting.getInstance();
		ls.setIntParam(-1, "version_code", versionCode);
	}
}
