/*
 * Builds one bench arm and animates it raising. The handle draws a joint image and owns a chain of
 * nested segments: extend, then hind (id 26), then forelimb (id 28), each positioned and rotated
 * inside the one before. startAnimation reads the current pose of the handle and those three
 * segments and tweens all four together over 500 ms. The constructor builds nothing, so initLeft
 * or initRight must run once before the view draws or animates.
 */
package com.elrilia.launcherlab.guide.element.bench;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

public class BenchHandleElement extends ElementView {
	private Drawable mDrawale;
	private BenchExtendElement mBenchExtendElement;
	private float mHWPercent = 1.0f;

	public BenchHandleElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
	}

	public void initLeft() {

		mDrawale = getResources().getDrawable(R.drawable.guide_joint);
		final float mWPercent = 1.5f;
		final float mHPercent = getHPercent(mHWPercent, mWPercent, getContext());
		final float mXPercent = -0.56f;
		final float mYPercent = 0.49f;
		setLayoutParams(new ElementLayoutParams(mXPercent, mYPercent, mWPercent, mHPercent, 0));
		setRotation(30.0f);

		mBenchExtendElement = new BenchExtendElement(getContext(), mHWPercent);
		addView(mBenchExtendElement);

	}

	/**
	 * Same as initLeft but placed further right, then flipped with a 180 degree Y rotation so the
	 * two arms mirror each other.
	 */
	public void initRight() {

		mDrawale = getResources().getDrawable(R.drawable.guide_joint);
		final float mWPercent = 1.5f;
		final float mHPercent = getHPercent(mHWPercent, mWPercent, getContext());
		final float mXPercent = 0.055f;
		final float mYPercent = 0.49f;
		setLayoutParams(new ElementLayoutParams(mXPercent, mYPercent, mWPercent, mHPercent, 0));
		setRotation(30.0f);

		mBenchExtendElement = new BenchExtendElement(getContext(), mHWPercent);
		addView(mBenchExtendElement);

		setRotationY(180.0f);

	}

	@Override
	public void startAnimation() {
		// 26 is the hind element, 28 the forelimb element
		final View mElementView = findViewById(26);
		// findViewById searches only this handle and its descendants, so each arm finds its own
		// segments even though both arms reuse the same ids. Both views must exist or the update
		// listener fails on null.
		final View armelement = findViewById(28);
		
		final float oldhandleRota = getRotation();
		final float newhandleRota = 11.0f;
		final float oldextendTY = mBenchExtendElement.getTranslationY();

		final int mRectH = DisplayUtil.getDisplayWidth(getContext()) / 6;
		// Same offset as BenchExtendElement.startAnimation: at 1080 px wide, -180 / 2.5 = -72.
		final float newextendRota = -mRectH / 2.5f;
		final float oldhindRota = mElementView.getRotation();
		final float newhindRota = -37.0f;

		final float oldforelimb = armelement.getRotation();
		final float newforelimb = 116.0f;

		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0, 1);
		va.setDuration(500);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// r runs from 0 to 1 under the animator's default interpolator. Each property
				// moves from its captured start toward its target by that fraction, so at r = 0.5
				// a handle starting at 30 degrees is at 20.5.
				float r = (float)(Float)animation.getAnimatedValue();

				float handleRota = oldhandleRota + (newhandleRota - oldhandleRota) * r;
				BenchHandleElement.this.setRotation(handleRota);

				float extendTY = oldextendTY + (newextendRota - oldextendTY) * r;
				mBenchExtendElement.setTranslationY(extendTY);
				
				float hindRota = oldhindRota + (newhindRota - oldhindRota) * r;
				mElementView.setRotation(hindRota);
				
				float forelimbRota = oldforelimb + (newforelimb - oldforelimb) * r;
				armelement.setRotation(forelimbRota);
				
			}
		});
		va.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the joint image lands on top. At 1080 wide the joint is 40
		// px wide and 196 px tall, rising from the centre.
		super.dispatchDraw(canvas);
		final int mRectW = DisplayUtil.getDisplayWidth(getContext()) / 27;
		final int mRectH = (int)(DisplayUtil.getDisplayWidth(getContext()) / 5.5f);

		final int b = getHeight() / 2;
		final int l = getWidth() / 2 - mRectW / 2;
		final int r = l + mRectW;
		final int t = b - mRectH;
		mDrawale.setBounds(l, t, r, b);
		mDrawale.draw(canvas);
	}

}
