/*
 * Fills its parent and holds two bench arms, left and right, each set up by initLeft or initRight
 * right after construction, as BenchHandleElement requires. Starting its animation starts both
 * arms' raise together, then runs the base ElementView animation.
 */
package com.elrilia.launcherlab.guide.element.bench;

import android.content.Context;

import com.elrilia.launcherlab.guide.element.ElementView;

public class BenchGroupElement extends ElementView {
	private BenchHandleElement mBenchHandleLeft;
	private BenchHandleElement mBenchHandleRight;

	public BenchGroupElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		final float mWPercent = 1f;
		final float mHPercent = 1f;
		final float mXPercent = 0;
		final float mYPercent = 0f;
		setLayoutParams(new ElementLayoutParams(mXPercent, mYPercent, mWPercent, mHPercent, 0));
		// Handles get this view's inherited parent ratio rather than the fixed 1.0 the deeper
		// segments pass down.
		mBenchHandleLeft = new BenchHandleElement(getContext(), mParentHWPercent);
		mBenchHandleLeft.initLeft();
		addView(mBenchHandleLeft);

		mBenchHandleRight = new BenchHandleElement(getContext(), mParentHWPercent);
		mBenchHandleRight.initRight();
		addView(mBenchHandleRight);

	}

	public void goUp() {

		mBenchHandleLeft.startAnimation();
		mBenchHandleRight.startAnimation();
	}
	
	@Override
	public void startAnimation() {
		goUp();
		super.startAnimation();
	}

}
