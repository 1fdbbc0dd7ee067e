package com.elrilia.launcherlab.common.gesture;

/**
 * Gestures found by {@link MultiTouchDetector}. Each returns whether it used the gesture; the
 * detector's onTouchEvent returns the same, so the view can take the rest of the touch.
 */
public interface OnMultiTouchGestureListener {

	/**
	 * One finger moved past the touch slop.
	 * 
	 * @param pointInfo
	 *            where the finger is now
	 * @param dx
	 *            x distance from where it went down
	 * @param dy
	 *            y distance from where it went down (positive is downwards)
	 */
	public boolean onSwipe(PointInfo pointInfo, float dx, float dy);

	/**
	 * Two fingers moved together, keeping their distance.
	 * 
	 * @param pointInfo
	 *            the middle between them now
	 * @param dx
	 *            x distance the middle moved since the second finger went down
	 * @param dy
	 *            y distance the middle moved
	 * @param swipeAngle
	 *            the direction of the move in degrees, 0 to the right, 90 down, 180 left, 270 up
	 */
	public boolean onTwoFingerSwipe(PointInfo pointInfo, float dx, float dy, int swipeAngle);

	/**
	 * Two fingers pinched or spread.
	 * 
	 * @param pointInfo
	 *            the middle between them now
	 * @param scale
	 *            their distance now over their distance when the second finger went down (below 1
	 *            pinched in, above 1 spread out)
	 * @param scaleX
	 *            the same for their x distance
	 * @param scaleY
	 *            the same for their y distance
	 * @param dx
	 *            x distance the middle moved since the second finger went down
	 * @param dy
	 *            y distance the middle moved
	 * @param angle
	 *            degrees the line between the fingers turned since the last move
	 * @param angleSum
	 *            degrees it turned since the second finger went down
	 */
	public boolean onScale(PointInfo pointInfo, float scale, float scaleX, float scaleY, float dx,
			float dy, float angle, float angleSum);

	/**
	 * A second tap came down near the first soon after it.
	 * 
	 * @param pointInfo
	 *            where the second tap came down
	 */
	public boolean onDoubleTap(PointInfo pointInfo);
}
