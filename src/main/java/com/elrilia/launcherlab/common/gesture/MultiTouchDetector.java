/*
 * Each event goes through onTouchEvent, which skips an exact repeat and otherwise lets read route
 * it by action to the down, one-finger or two-finger handlers. The fields carry one gesture from
 * down to up: the down point and time, whether it can still be a tap, and, for two fingers, the
 * span, middle and angle taken when the second finger went down. A tap that ends in time is kept
 * as the first half of a double tap, to be matched by the next down. Two-finger moves settle once
 * on pinch or swipe and keep that mode until a finger lifts.
 */
package com.elrilia.launcherlab.common.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Reads a view's touches and finds one-finger swipes, double taps, and two-finger pinches and
 * swipes, handing each to an {@link OnMultiTouchGestureListener}. The same event may be handed in
 * twice (from onInterceptTouchEvent and then onTouchEvent); the repeat is read once.
 */
public class MultiTouchDetector {
	private static final int TWO_FINGER_NONE = 0;
	private static final int TWO_FINGER_SCALE = 1;
	private static final int TWO_FINGER_SWIPE = 2;

	private final OnMultiTouchGestureListener mListener;
	private final int mTouchSlop;
	private final int mDoubleTapSlop;
	private final int mDoubleTapTimeout;
	private final int mTapTimeout;
	private final PointInfo mPoint = new PointInfo();

	/** The event last read, to skip it when handed in again. */
	private int mLastAction = -1;
	private long mLastEventTime;
	private float mLastEventX;
	private float mLastEventY;
	private boolean mLastResult;

	private float mDownX;
	private float mDownY;
	private long mDownTime;
	private boolean mTapCandidate;
	private boolean mSwiping;
	/** A second finger came down in this gesture: one-finger swipes end there. */
	private boolean mHadMultiTouch;
	/** The first tap of a possible double tap: when it went up (0 for none) and where it was. */
	private long mLastTapUpTime;
	private float mLastTapX;
	private float mLastTapY;

	private boolean mTwoFingers;
	private int mTwoFingerMode;
	private float mStartDistance;
	private float mStartSpanX;
	private float mStartSpanY;
	private float mStartMidX;
	private float mStartMidY;
	private float mLastAngle;
	private float mAngleSum;

	public MultiTouchDetector(Context context, OnMultiTouchGestureListener listener) {
		mListener = listener;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mDoubleTapSlop = configuration.getScaledDoubleTapSlop();
		mDoubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		// A touch held at least the long-press timeout is not counted as a tap, so it cannot start
		// a double tap.
		mTapTimeout = ViewConfiguration.getLongPressTimeout();
	}

	/** Forgets the gesture under way and any first tap, so the next tap is no double tap. */
	public void clear() {
		mLastTapUpTime = 0;
		mTapCandidate = false;
		mSwiping = false;
		mTwoFingers = false;
		mTwoFingerMode = TWO_FINGER_NONE;
	}

	/** @return whether the listener used a gesture that this event made */
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// An event is a repeat when action, time and first-pointer position all match the last one
		// read; it then returns the stored result without touching any state.
		if (action == mLastAction && ev.getEventTime() == mLastEventTime && ev.getX() == mLastEventX
				&& ev.getY() == mLastEventY) {
			return mLastResult;
		}
		mLastAction = action;
		mLastEventTime = ev.getEventTime();
		mLastEventX = ev.getX();
		mLastEventY = ev.getY();
		mLastResult = read(ev, action);
		return mLastResult;
	}

	private boolean read(MotionEvent ev, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			return onDown(ev);
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger rules out a tap and, through mHadMultiTouch, any further one-finger
			// swipe until the next down.
			mTapCandidate = false;
			mHadMultiTouch = true;
			// Only the move to exactly two fingers sets the start values; a third finger leaves
			// them, and moves keep reading pointers 0 and 1.
			if (ev.getPointerCount() == 2) {
				startTwoFingers(ev);
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mTwoFingers && ev.getPointerCount() >= 2) {
				return onTwoFingerMove(ev);
			}
			if (ev.getPointerCount() == 1 && !mHadMultiTouch) {
				return onSwipeMove(ev);
			}
			return false;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends two-finger tracking; a later move back to two fingers
			// restarts it with fresh start values.
			mTwoFingers = false;
			mTwoFingerMode = TWO_FINGER_NONE;
			return false;
		case MotionEvent.ACTION_UP:
			// Example with a 500 ms timeout: down at 1000 and up at 1300 with no move past the
			// slop stores the tap at the down point; an up at 1600 clears it.
			if (mTapCandidate && ev.getEventTime() - mDownTime < mTapTimeout) {
				mLastTapUpTime = ev.getEventTime();
				mLastTapX = mDownX;
				mLastTapY = mDownY;
			} else {
				mLastTapUpTime = 0;
			}
			endGesture();
			return false;
		case MotionEvent.ACTION_CANCEL:
			mLastTapUpTime = 0;
			endGesture();
			return false;
		default:
			return false;
		}
	}

	private boolean onDown(MotionEvent ev) {
		// A down ends whatever gesture was under way, even if no up or cancel came before it.
		endGesture();
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownTime = ev.getEventTime();
		mTapCandidate = true;
		// The down must come within the double-tap timeout of the first tap's up and within the
		// slop of its down point, compared squared; with slop 100, taps at (200,300) and (260,380)
		// give 3600 + 6400 = 10000, not above 10000, so it counts.
		if (mLastTapUpTime > 0 && ev.getEventTime() - mLastTapUpTime <= mDoubleTapTimeout) {
			float dx = mDownX - mLastTapX;
			float dy = mDownY - mLastTapY;
			if (dx * dx + dy * dy <= (float) mDoubleTapSlop * mDoubleTapSlop) {
				mLastTapUpTime = 0;
				// The second tap of a double tap starts no new first tap.
				mTapCandidate = false;
				mPoint.set(mDownX, mDownY, 1);
				return mListener.onDoubleTap(mPoint);
			}
		}
		// Any down that is not a second tap drops the stored first tap, so a tap only pairs with
		// the very next down.
		mLastTapUpTime = 0;
		return false;
	}

	private boolean onSwipeMove(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (!mSwiping) {
			// The first move past the slop starts the swipe and ends the tap; later moves report
			// even back inside the slop, with dx and dy always from the down point.
			if (dx * dx + dy * dy <= (float) mTouchSlop * mTouchSlop) {
				return false;
			}
			mSwiping = true;
			mTapCandidate = false;
		}
		mPoint.set(ev.getX(), ev.getY(), 1);
		return mListener.onSwipe(mPoint, dx, dy);
	}

	private void startTwoFingers(MotionEvent ev) {
		mTwoFingers = true;
		mTwoFingerMode = TWO_FINGER_NONE;
		mSwiping = false;
		mStartSpanX = ev.getX(1) - ev.getX(0);
		mStartSpanY = ev.getY(1) - ev.getY(0);
		mStartDistance = (float) Math.hypot(mStartSpanX, mStartSpanY);
		mStartMidX = (ev.getX(0) + ev.getX(1)) / 2;
		mStartMidY = (ev.getY(0) + ev.getY(1)) / 2;
		mLastAngle = angleOf(mStartSpanX, mStartSpanY);
		mAngleSum = 0;
	}

	private boolean onTwoFingerMove(MotionEvent ev) {
		float spanX = ev.getX(1) - ev.getX(0);
		float spanY = ev.getY(1) - ev.getY(0);
		float distance = (float) Math.hypot(spanX, spanY);
		float midX = (ev.getX(0) + ev.getX(1)) / 2;
		float midY = (ev.getY(0) + ev.getY(1)) / 2;
		float dx = midX - mStartMidX;
		float dy = midY - mStartMidY;
		float angle = angleOf(spanX, spanY);
		// The turn is brought into -180..180 so crossing the atan2 seam is no full turn: from 170
		// to -170 gives -340, which becomes 20. The sum grows even before a mode is chosen.
		float turn = normalize(angle - mLastAngle);
		mLastAngle = angle;
		mAngleSum += turn;
		if (mTwoFingerMode == TWO_FINGER_NONE) {
			// Pinch is tested first, so a distance change past the slop makes a pinch even when
			// the middle also moved.
			if (Math.abs(distance - mStartDistance) > mTouchSlop) {
				mTwoFingerMode = TWO_FINGER_SCALE;
			} else if (dx * dx + dy * dy > (float) mTouchSlop * mTouchSlop) {
				mTwoFingerMode = TWO_FINGER_SWIPE;
			} else {
				return false;
			}
		}
		mPoint.set(midX, midY, 2);
		if (mTwoFingerMode == TWO_FINGER_SCALE) {
			// Each ratio falls back to 1 when its start value is 0; the per-axis ratios are
			// absolute, so fingers that cross over still give a positive scale.
			float scale = mStartDistance > 0 ? distance / mStartDistance : 1f;
			float scaleX = mStartSpanX != 0 ? Math.abs(spanX / mStartSpanX) : 1f;
			float scaleY = mStartSpanY != 0 ? Math.abs(spanY / mStartSpanY) : 1f;
			return mListener.onScale(mPoint, scale, scaleX, scaleY, dx, dy, turn, mAngleSum);
		}
		// Adding 360 before the modulo turns atan2's -180..180 into 0..360; with y growing
		// downwards, a move of dx 0, dy -50 gives -90 + 360 = 270.
		int swipeAngle = (int) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
		return mListener.onTwoFingerSwipe(mPoint, dx, dy, swipeAngle);
	}

	/**
	 * The first-tap fields are left alone, so a finished tap survives into the next down.
	 */
	private void endGesture() {
		mSwiping = false;
		mHadMultiTouch = false;
		mTwoFingers = false;
		mTwoFingerMode = TWO_FINGER_NONE;
	}

	private static float angleOf(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	/** An angle difference brought into -180..180. */
	private static float normalize(float degrees) {
		// 180 itself stays and -180 becomes 180, so the range is above -180 and up to 180.
		while (degrees > 180) {
			degrees -= 360;
		}
		while (degrees <= -180) {
			degrees += 360;
		}
		return degrees;
	}
}
