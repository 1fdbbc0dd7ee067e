package com.elrilia.launcherlab.common.constants;

/**
 * 路径常量 of the theme store: its files go under the launcher's data folder on the external
 * storage, where the apps it shares them with can read them.
 */
public class PathConstants {
	public static final String BASE_DIR = CommConstant.LAUNCHER_DATA_DIR;

	private PathConstants() {
	}
}
