// Plain stand-in for the com.go.gl OpenGL view toolkit: an animator timed like
// android.animation.ValueAnimator. It runs frames on the main looper (Handler + SystemClock), so
// it finishes when a test advances the looper; update listeners hear every frame, the first one
// during start() and the last one at the end.
package com.go.gl.animator;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ValueAnimator extends Animator {
	public static final int RESTART = 1;
	public static final int REVERSE = 2;
	public static final int INFINITE = -1;

	private static final long FRAME_MS = 16;
	private static final ArrayList<ValueAnimator> sRunning = new ArrayList<ValueAnimator>();
	private static Handler sHandler;

	private long mDuration = 300;
	private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private int mRepeatCount;
	private int mRepeatMode = RESTART;
	private int mRepeated;
	private boolean mReversed;
	private long mStartTime;
	private boolean mRunning;
	private float mFraction;
	private ArrayList<AnimatorUpdateListener> mUpdateListeners;
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			doFrame(SystemClock.uptimeMillis());
		}
	};

	public ValueAnimator() {
	}

	/** Stops every running animator at once, telling no listener (as the toolkit's reset does). */
	public static void clearAllAnimations() {
		for (ValueAnimator a : new ArrayList<ValueAnimator>(sRunning)) {
			a.stop();
		}
		sRunning.clear();
	}

	public ValueAnimator setDuration(long duration) {
		mDuration = Math.max(0, duration);
		return this;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
	}

	public void setRepeatCount(int count) {
		mRepeatCount = count;
	}

	public void setRepeatMode(int mode) {
		mRepeatMode = mode;
	}

	public void addUpdateListener(AnimatorUpdateListener listener) {
		if (mUpdateListeners == null) {
			mUpdateListeners = new ArrayList<AnimatorUpdateListener>();
		}
		mUpdateListeners.add(listener);
	}

	public void removeAllUpdateListeners() {
		mUpdateListeners = null;
	}

	/** The interpolated progress of the current frame, 0 to 1 (beyond for overshooting curves). */
	public float getAnimatedFraction() {
		return mFraction;
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void start() {
		stop();
		mRunning = true;
		mRepeated = 0;
		mReversed = false;
		mStartTime = SystemClock.uptimeMillis();
		sRunning.add(this);
		for (AnimatorListener l : listeners()) {
			l.onAnimationStart(this);
		}
		if (mRunning) {
			animateValue(0f);
			post();
		}
	}

	/** Stops where it is; listeners hear cancel, then end. */
	@Override
	public void cancel() {
		if (!mRunning) {
			return;
		}
		for (AnimatorListener l : listeners()) {
			l.onAnimationCancel(this);
		}
		finish();
	}

	/** Jumps to the end value; a stopped animator starts first, as in android. */
	@Override
	public void end() {
		if (!mRunning) {
			start();
		}
		if (!mRunning) {
			return;
		}
		boolean reversedAtEnd = mRepeatMode == REVERSE && mRepeatCount > 0 && (mRepeatCount % 2 == 1);
		animateValue(reversedAtEnd ? 0f : 1f);
		finish();
	}

	void doFrame(long now) {
		if (!mRunning) {
			return;
		}
		float elapsed = mDuration == 0 ? 1f : (float) (now - mStartTime) / mDuration;
		if (elapsed >= 1f && (mRepeatCount == INFINITE || mRepeated < mRepeatCount)) {
			mRepeated++;
			mStartTime = now;
			if (mRepeatMode == REVERSE) {
				mReversed = !mReversed;
			}
			for (AnimatorListener l : listeners()) {
				l.onAnimationRepeat(this);
			}
			elapsed = 0f;
		}
		if (elapsed >= 1f) {
			animateValue(mReversed ? 0f : 1f);
			finish();
		} else {
			animateValue(mReversed ? 1f - elapsed : elapsed);
			if (mRunning) {
				post();
			}
		}
	}

	private void animateValue(float fraction) {
		mFraction = mInterpolator.getInterpolation(Math.max(0f, fraction));
		if (mUpdateListeners != null) {
			for (AnimatorUpdateListener l : new ArrayList<AnimatorUpdateListener>(mUpdateListeners)) {
				l.onAnimationUpdate(this);
			}
		}
	}

	private void finish() {
		if (!mRunning) {
			return;
		}
		stop();
		for (AnimatorListener l : listeners()) {
			l.onAnimationEnd(this);
		}
	}

	private void stop() {
		mRunning = false;
		sRunning.remove(this);
		if (sHandler != null) {
			sHandler.removeCallbacks(mFrame);
		}
	}

	private void post() {
		if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		sHandler.removeCallbacks(mFrame);
		sHandler.postDelayed(mFrame, FRAME_MS);
	}

	public static interface AnimatorUpdateListener {
		void onAnimationUpdate(ValueAnimator animation);
	}
}
