package com.elrilia.launcherlab.common.gesture;

import android.view.MotionEvent;

/**
 * Directions of a swipe handed to a {@link SwipeListener}, as bits: {@link #UP}, {@link #DOWN},
 * {@link #LEFT}, {@link #RIGHT}.
 */
public class SwipeDetector {
	public static final int UP = Dispatcher.UP;
	public static final int DOWN = Dispatcher.DOWN;
	public static final int LEFT = Dispatcher.LEFT;
	public static final int RIGHT = Dispatcher.RIGHT;

	/** Whether a swipe status is a sideways one (left or right). */
	public static boolean isHorizontal(int status) {
		return Dispatcher.isHorizontal(status);
	}

	/** A panel that swipes open and closed. */
	public interface SwipeListener {
		/**
		 * @param status
		 *            the swipe's direction bit
		 * @param deltaDis
		 *            pixels moved so far along it
		 */
		void onSwipeStart(MotionEvent e, int status, int deltaDis);

		/** @param deltaDis pixels moved since the last call */
		void onSwipeMove(MotionEvent e, int status, int deltaDis);

		/**
		 * @param velocity
		 *            speed along the direction's axis, pixels per second
		 * @param deltaDis
		 *            pixels moved in all
		 */
		void onSwipeEnd(MotionEvent e, int status, int velocity, int deltaDis);

		/** The panel was opened (true) or closed from outside the swipe. */
		void onOpenChanged(boolean isOpened);
	}
}
