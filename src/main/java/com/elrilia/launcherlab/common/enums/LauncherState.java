package com.elrilia.launcherlab.common.enums;

/**
 * 桌面状态: where LauncherActivity is in its start-up.
 */
public enum LauncherState {
	/** Created, onCreate not finished */
	UNINIT,
	/** Views and observers set up, data still loading */
	INITED,
	/** The loader finished and the data is bound */
	LOADED
}
