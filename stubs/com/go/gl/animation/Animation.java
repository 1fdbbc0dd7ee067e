// Plain stand-in for the com.go.gl OpenGL view toolkit: a view animation timed like
// android.view.animation.Animation. getTransformation(time, t) turns the time into the
// interpolated progress and calls applyTransformation; once started, the animation also ticks
// itself on the main looper's clock, so its listener hears start/repeat/end when a test advances
// the looper even if nothing draws.
package com.go.gl.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public abstract class Animation {
	public static final int INFINITE = -1;
	public static final int RESTART = 1;
	public static final int REVERSE = 2;
	public static final int START_ON_FIRST_FRAME = -1;
	public static final int ABSOLUTE = 0;
	public static final int RELATIVE_TO_SELF = 1;
	public static final int RELATIVE_TO_PARENT = 2;

	static final long FRAME_MS = 16;
	/** mStartTime of a cancelled animation. */
	static final long CANCELLED = Long.MIN_VALUE;
	private static Handler sHandler;

	long mStartTime = START_ON_FIRST_FRAME;
	long mStartOffset;
	long mDuration;
	int mRepeatCount;
	int mRepeatMode = RESTART;
	int mRepeated;
	boolean mFillBefore = true;
	boolean mFillAfter;
	boolean mStarted;
	boolean mEnded;
	boolean mCycleFlip;
	boolean mInitialized;
	boolean mMore = true;
	Interpolator mInterpolator;
	AnimationListener mListener;
	private boolean mTicking;
	private final Transformation3D mTickTransformation = new Transformation3D();
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mTicking = false;
			if (mEnded || mStartTime == CANCELLED) {
				return;
			}
			mTickTransformation.clear();
			getTransformation(SystemClock.uptimeMillis(), mTickTransformation);
			if (!mEnded) {
				scheduleTick();
			}
		}
	};

	public Animation() {
	}

	public void setDuration(long durationMillis) {
		mDuration = Math.max(0, durationMillis);
	}

	public long getDuration() {
		return mDuration;
	}

	public void setStartOffset(long startOffset) {
		mStartOffset = startOffset;
	}

	public long getStartOffset() {
		return mStartOffset;
	}

	public void setFillAfter(boolean fillAfter) {
		mFillAfter = fillAfter;
	}

	public boolean getFillAfter() {
		return mFillAfter;
	}

	public void setFillBefore(boolean fillBefore) {
		mFillBefore = fillBefore;
	}

	public void setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount < 0 ? INFINITE : repeatCount;
	}

	public int getRepeatCount() {
		return mRepeatCount;
	}

	public void setRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setInterpolator(Context context, int resID) {
		setInterpolator(AnimationUtils.loadInterpolator(context, resID));
	}

	public Interpolator getInterpolator() {
		if (mInterpolator == null) {
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
		return mInterpolator;
	}

	public void setAnimationListener(AnimationListener listener) {
		mListener = listener;
	}

	/** Gives the sizes that relative values resolve against. */
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		mInitialized = true;
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	/** Forgets the progress, so the animation can run again (sizes are given again too). */
	public void reset() {
		mInitialized = false;
		mStarted = false;
		mEnded = false;
		mCycleFlip = false;
		mRepeated = 0;
		mMore = true;
		mStartTime = START_ON_FIRST_FRAME;
	}

	/** Starts on the next frame. */
	public void start() {
		setStartTime(START_ON_FIRST_FRAME);
	}

	public void startNow() {
		setStartTime(SystemClock.uptimeMillis());
	}

	public void setStartTime(long startTimeMillis) {
		restartAt(startTimeMillis);
		scheduleTick();
	}

	void restartAt(long startTimeMillis) {
		reset();
		mStartTime = startTimeMillis;
	}

	/** Stops the animation; the listener hears its end if it had started. */
	public void cancel() {
		boolean notify = mStarted && !mEnded;
		mEnded = true;
		mMore = false;
		mStartTime = CANCELLED;
		if (notify && mListener != null) {
			mListener.onAnimationEnd(this);
		}
	}

	public boolean hasStarted() {
		return mStarted;
	}

	public boolean hasEnded() {
		return mEnded;
	}

	/**
	 * Fills t for the given time (SystemClock.uptimeMillis based) and returns whether the
	 * animation still runs.
	 */
	public boolean getTransformation(long currentTime, Transformation3D t) {
		if (mStartTime == CANCELLED) {
			return false;
		}
		if (mStartTime == START_ON_FIRST_FRAME) {
			mStartTime = currentTime;
		}
		long begin = mStartTime + mStartOffset;
		float normalized;
		if (mDuration != 0) {
			normalized = (float) (currentTime - begin) / mDuration;
		} else {
			normalized = currentTime < begin ? 0f : 1f;
		}
		boolean expired = normalized >= 1f;
		mMore = !expired;
		if ((normalized >= 0f || mFillBefore) && (normalized <= 1f || mFillAfter)) {
			if (!mStarted) {
				mStarted = true;
				if (mListener != null) {
					mListener.onAnimationStart(this);
				}
			}
			normalized = Math.max(0f, Math.min(normalized, 1f));
			if (mCycleFlip) {
				normalized = 1f - normalized;
			}
			applyTransformation(getInterpolator().getInterpolation(normalized), t);
		}
		if (expired) {
			if (mRepeatCount == mRepeated) {
				if (!mEnded) {
					mEnded = true;
					if (mListener != null) {
						mListener.onAnimationEnd(this);
					}
				}
			} else {
				if (mRepeatCount > 0) {
					mRepeated++;
				}
				if (mRepeatMode == REVERSE) {
					mCycleFlip = !mCycleFlip;
				}
				mStartTime = START_ON_FIRST_FRAME;
				mMore = true;
				if (mListener != null) {
					mListener.onAnimationRepeat(this);
				}
			}
		}
		return mMore;
	}

	/** Sets t for the interpolated progress; subclasses fill it. */
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
	}

	/** A pivot or distance of the given type resolved to pixels. */
	protected float resolveSize(int type, float value, int size, int parentSize) {
		switch (type) {
		case RELATIVE_TO_SELF:
			return size * value;
		case RELATIVE_TO_PARENT:
			return parentSize * value;
		default:
			return value;
		}
	}

	private void scheduleTick() {
		if (mTicking || mRepeatCount == INFINITE) {
			return;
		}
		if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		mTicking = true;
		sHandler.postDelayed(mTick, FRAME_MS);
	}

	public static interface AnimationListener {
		void onAnimationStart(Animation animation);

		void onAnimationEnd(Animation animation);

		void onAnimationRepeat(Animation animation);
	}
}
