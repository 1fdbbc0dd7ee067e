package com.elrilia.launcherlab.common.enums;

/**
 * 数据变化事件: what an IDataSubject tells its IDataObservers about the list it hands them.
 */
public enum DataChangeEvent {
	/** The whole data set was (re)loaded: the list is the new complete data */
	RESET,
	/** The listed items were added */
	ADD,
	/** The listed items were deleted */
	DELETE,
	/** The listed items changed */
	UPDATE
}
