package com.elrilia.launcherlab.common.gesture.slide;

import android.view.MotionEvent;

/**
 * Told of a vertical slide (direction 1 up, 2 down) that a layout reads. The layout reports with
 * onSlide/onSlideEnd; a listener implements the scroll steps those hand on to.
 */
public interface SlideListener {

	/** @param scrollOffset pixels moved so far */
	public void onScrollBegin(MotionEvent ev, int direction, int scrollOffset);

	/** @param scrollOffset pixels moved since the last call */
	public void onScroll(MotionEvent ev, int direction, int scrollOffset);

	/**
	 * @param offset
	 *            x speed at the end, pixels per second
	 * @param velocity
	 *            y speed at the end, pixels per second
	 */
	public void onScrollEnd(MotionEvent ev, int direction, int offset, int velocity);

	/** One step of the slide: move pixels since the last step. */
	default void onSlide(MotionEvent ev, int direction, int move) {
		onScroll(ev, direction, move);
	}

	/** The slide ended with the given x and y speeds. */
	default void onSlideEnd(MotionEvent ev, int direction, int velocityX, int velocityY) {
		onScrollEnd(ev, direction, velocityX, velocityY);
	}
}
