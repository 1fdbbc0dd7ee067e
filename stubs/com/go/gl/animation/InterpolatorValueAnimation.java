// Plain stand-in for the com.go.gl OpenGL view toolkit: a float that moves from one value to
// another over a duration. It is polled from draw code: start(), then animate() each frame and
// getValue(); time is SystemClock.uptimeMillis, the main looper's clock.
package com.go.gl.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class InterpolatorValueAnimation {
	private float mValue;
	private float mFrom;
	private float mTo;
	private long mStartTime;
	private long mDuration;
	private boolean mStarted;
	private boolean mFinished = true;
	private boolean mFillAfter;
	private Interpolator mInterpolator = new LinearInterpolator();

	public InterpolatorValueAnimation(float value) {
		mValue = value;
	}

	public void setInterpolation(Interpolator interpolator) {
		mInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
	}

	/** Whether animate() keeps answering true, holding the end value, once finished. */
	public void setFillAfter(boolean fillAfter) {
		mFillAfter = fillAfter;
	}

	public void start(float from, float to, long duration) {
		mFrom = from;
		mTo = to;
		mValue = from;
		mDuration = Math.max(0, duration);
		mStartTime = SystemClock.uptimeMillis();
		mStarted = true;
		mFinished = false;
	}

	/** Moves the value to the present time; true while there is a frame to draw. */
	public boolean animate() {
		if (!mStarted) {
			return false;
		}
		if (mFinished) {
			return mFillAfter;
		}
		float t = mDuration == 0 ? 1f : (float) (SystemClock.uptimeMillis() - mStartTime) / mDuration;
		if (t >= 1f) {
			t = 1f;
			mFinished = true;
		}
		mValue = mFrom + (mTo - mFrom) * mInterpolator.getInterpolation(Math.max(0f, t));
		return true;
	}

	public float getValue() {
		return mValue;
	}

	public boolean isFinished() {
		return mFinished;
	}
}
