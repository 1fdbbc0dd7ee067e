package com.elrilia.launcherlab.common.gesture;

/**
 * Where a gesture of {@link MultiTouchDetector} takes place, in the coordinates of the view whose
 * touches the detector reads: the tap point of a double tap, the finger of a swipe, the middle
 * between the fingers of a two-finger gesture.
 */
public class PointInfo {
	private float mX;
	private float mY;
	private int mPointerCount;

	public PointInfo() {
	}

	public PointInfo(float x, float y, int pointerCount) {
		set(x, y, pointerCount);
	}

	void set(float x, float y, int pointerCount) {
		mX = x;
		mY = y;
		mPointerCount = pointerCount;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	/** How many fingers make the gesture. */
	public int getPointerCount() {
		return mPointerCount;
	}
}
