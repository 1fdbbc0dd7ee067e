// Plain stand-in for the com.go.gl OpenGL view toolkit: runs child animations together and
// composes their transformations, like android.view.animation.AnimationSet (a duration set on the
// set, its start offset and, when shared, its interpolator go to the children).
package com.go.gl.animation;

import java.util.ArrayList;

public class AnimationSet extends Animation {
	private final ArrayList<Animation> mAnimations = new ArrayList<Animation>();
	private final boolean mShareInterpolator;
	private final Transformation3D mTemp = new Transformation3D();
	private boolean mDurationSet;
	private boolean mPrepared;

	public AnimationSet(boolean shareInterpolator) {
		mShareInterpolator = shareInterpolator;
	}

	public void addAnimation(Animation a) {
		mAnimations.add(a);
	}

	@Override
	public void setDuration(long durationMillis) {
		super.setDuration(durationMillis);
		mDurationSet = true;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		for (Animation a : mAnimations) {
			a.initialize(width, height, parentWidth, parentHeight);
		}
	}

	@Override
	public void reset() {
		super.reset();
		for (Animation a : mAnimations) {
			a.reset();
		}
	}

	@Override
	void restartAt(long startTimeMillis) {
		super.restartAt(startTimeMillis);
		for (Animation a : mAnimations) {
			a.restartAt(startTimeMillis);
		}
	}

	@Override
	public boolean getTransformation(long currentTime, Transformation3D t) {
		if (mStartTime == CANCELLED) {
			return false;
		}
		prepare();
		if (mStartTime == START_ON_FIRST_FRAME) {
			mStartTime = currentTime; // the children take the same first frame
		}
		boolean more = false;
		boolean started = mAnimations.isEmpty();
		boolean ended = true;
		t.clear();
		for (int i = mAnimations.size() - 1; i >= 0; i--) {
			Animation a = mAnimations.get(i);
			mTemp.clear();
			more |= a.getTransformation(currentTime, mTemp);
			t.compose(mTemp);
			started |= a.hasStarted();
			ended &= a.hasEnded();
		}
		if (started && !mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onAnimationStart(this);
			}
		}
		if (ended && !mEnded) {
			mEnded = true;
			if (mListener != null) {
				mListener.onAnimationEnd(this);
			}
		}
		mMore = more;
		return more;
	}

	private void prepare() {
		if (mPrepared) {
			return;
		}
		mPrepared = true;
		for (Animation a : mAnimations) {
			if (mDurationSet) {
				a.setDuration(mDuration);
			}
			a.setStartOffset(a.getStartOffset() + mStartOffset);
			if (mShareInterpolator) {
				a.setInterpolator(getInterpolator());
			}
			a.setFillBefore(true);
			a.setFillAfter(true);
		}
	}
}
