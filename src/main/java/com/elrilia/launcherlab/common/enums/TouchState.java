package com.elrilia.launcherlab.common.enums;

/**
 * 触摸状态: what the current touch gesture on a scrolling view has turned into.
 */
public enum TouchState {
	/** No gesture yet (finger down or up) */
	RESET,
	/** Horizontal paging */
	SCROLL,
	/** Vertical fling down */
	SWIPE_DOWN,
	/** Vertical move up */
	SWIPE_UP,
	/** More than one finger down */
	MULTI_TOUCH,
	/** Pinch handled */
	MULTI_SCALE,
	/** A long click was handled */
	LONG_CLICK,
	/** A double tap was handled */
	DOUBLE_TAP
}
