package com.elrilia.launcherlab.common.gesture;

import android.view.MotionEvent;

/**
 * Directions of a swipe or drag handed to a panel, as bits: {@link #UP}, {@link #DOWN},
 * {@link #LEFT}, {@link #RIGHT}.
 */
public class Dispatcher {
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;

	/** Whether a direction is a sideways one (left or right). */
	public static boolean isHorizontal(int direction) {
		return (direction & (LEFT | RIGHT)) != 0;
	}

	/** Whether a direction is an up or down one. */
	public static boolean isVertical(int direction) {
		return (direction & (UP | DOWN)) != 0;
	}

	/**
	 * A panel that a swipe (sideways) or a drag (up or down) moves. A panel takes the kinds it
	 * uses; the others are ignored.
	 */
	public interface Callback {
		/**
		 * @param direction
		 *            a direction bit
		 * @param distance
		 *            pixels moved so far along it
		 */
		default void onSwipeStart(MotionEvent event, int direction, int distance) {
		}

		/** @param distance pixels moved since the last call */
		default void onSwipeMove(MotionEvent event, int direction, int distance) {
		}

		/**
		 * @param velocity
		 *            speed along the direction's axis, pixels per second
		 * @param maxVelocity
		 *            the largest speed a fling can have
		 */
		default void onSwipeEnd(MotionEvent event, int direction, int velocity, int maxVelocity) {
		}

		/** @param distance pixels moved so far */
		default void onDragStart(MotionEvent event, int direction, int distance) {
		}

		/** @param distance pixels moved since the last call */
		default void onDragMove(MotionEvent event, int direction, int distance) {
		}

		/** @param velocity speed along the direction's axis, pixels per second */
		default void onDragEnd(MotionEvent event, int direction, int distance, int velocity) {
		}
	}
}
