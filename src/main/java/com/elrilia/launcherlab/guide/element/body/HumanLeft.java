/*
 * Builds a standing figure from a HeadElement, two mirrored legs and two hands that wiggle
 * endlessly. init lays the legs out relative to the head's x and then starts one ValueAnimator per
 * hand. Each animator's listener writes a rotation into its hand on every frame. Detaching cancels
 * both animators, and attaching restarts whichever is not running. The hands are inner classes
 * that paint their drawable into one half of their bounds before drawing their children.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

@SuppressLint("ViewConstructor")
public class HumanLeft extends ElementView {
	private ElementView mHead;
	private ElementView mLeftLeg;
	private ElementView mRightLeg;
	private ElementView mLeftHand;
	private ElementView mRightHand;
	private ValueAnimator mLeftHandAnimator;
	private ValueAnimator mRightHandAnimator;
	/**
	 * Passed to every child as its parent ratio and used for this view's own height. Each inner
	 * hand class declares its own field of the same name, which hides this one.
	 */
	private float mHWPercent = 1.2f;

	public HumanLeft(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		float x = 0;
		float w = 0.5f;
		float h = getHPercent(mHWPercent, w, getContext());
		float y = 1 - h;
		setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));

		mHead = new HeadElement(getContext(), mHWPercent);
		x = x + 0.16f;
		w = 0.5f;
		// Head height uses HeadElement.HWPERCENT, the ratio the head's own children are built
		// with.
		h = mHead.getHPercent(HeadElement.HWPERCENT, w, getContext());
		y = 0.1f;
		mHead.setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));
		addView(mHead);
		// Leg x values are offsets from headX: with headX at 0.16, the legs land at 0.30 and 0.40.
		float headX = x;

		// 左腿
		mLeftLeg = new ElementView(getContext(), mHWPercent);
		// One drawable object serves as the background of both legs.
		Drawable leg = getResources().getDrawable(R.drawable.guide_leg);
		mLeftLeg.setBackgroundDrawable(leg);
		x = headX + 0.14f;
		w = 0.033f;
		h = mLeftLeg.getHPercent(leg, w, getContext());
		y = 1 - h;
		mLeftLeg.setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));
		// Rotating 180 degrees about the Y axis mirrors the leg image left to right.
		mLeftLeg.setRotationY(180);
		addView(mLeftLeg);

		// 右腿
		mRightLeg = new ElementView(getContext(), mHWPercent);
		mRightLeg.setBackgroundDrawable(leg);
		x = headX + 0.24f;
		w = 0.033f;
		h = mRightLeg.getHPercent(leg, w, getContext());
		y = 1 - h;
		mRightLeg.setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));
		mRightLeg.setRotationY(180);
		addView(mRightLeg);

		// 左手
		mLeftHand = new LeftHandElement(getContext(), mHWPercent);
		addView(mLeftHand);

		// 右手
		mRightHand = new RightHandElement(getContext(), mHWPercent);
		// -10 is the middle of the -5 to -15 degree range the right hand's animator sweeps.
		mRightHand.setRotation(-10);
		addView(mRightHand);

		// Both animators start from the constructor and repeat forever until the view is detached.
		startLeftHandAnimation();
		startRightHandAnimation();
	}

	public void startLeftHandAnimation() {
		ValueAnimator va = new ValueAnimator();
		mLeftHandAnimator = va;
		va.setFloatValues(0, 1);
		va.setDuration(150);

		// Animation.INFINITE is -1, the same value ValueAnimator uses for endless repeats. With
		// REVERSE, the value runs 0 to 1 and back again, each way taking 150 ms.
		va.setRepeatCount(Animation.INFINITE);
		va.setRepeatMode(ValueAnimator.REVERSE);
		va.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// Maps 0..1 to +5..-5 degrees: f 0 gives 5, f 0.5 gives 0, and f 1 gives -5.
				float rota = -10 * f + 5;
				mLeftHand.setRotation(rota);
			}
		});
		va.start();
	}

	public void startRightHandAnimation() {
		ValueAnimator va = new ValueAnimator();
		mRightHandAnimator = va;
		va.setFloatValues(0, 1);
		va.setDuration(150);

		va.setRepeatCount(Animation.INFINITE);
		va.setRepeatMode(ValueAnimator.REVERSE);
		va.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// Same slope as the left hand but shifted by -10: f 0 gives -5 and f 1 gives -15,
				// so this hand swings entirely on the negative side.
				float rota = -10 * f - 5;
				mRightHand.setRotation(rota);
			}
		});
		va.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Both animators are created in init, so they exist by attach time, and the isStarted
		// check leaves one that is already running untouched.
		if (!mLeftHandAnimator.isStarted()) {
			mLeftHandAnimator.start();
		}
		if (!mRightHandAnimator.isStarted()) {
			mRightHandAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling on detach stops the per-frame rotation updates while the view is off the
		// window.
		mLeftHandAnimator.cancel();
		mRightHandAnimator.cancel();
		super.onDetachedFromWindow();
	}

	class RightHandElement extends ElementView {
		private float mHWPercent = 0.3f;
		private Drawable mHandBg;

		public RightHandElement(Context context, float parentHWPercent) {
			super(context, parentHWPercent);
			init();
		}

		private void init() {
			mHandBg = getResources().getDrawable(R.drawable.guide_hand_a_r);
			float x = 0.4f;
			float w = 0.4f;
			float h = getHPercent(mHWPercent, w, getContext());
			float y = 0.72f;
			setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));
		}

		@Override
		protected void dispatchDraw(android.graphics.Canvas canvas) {
			int left = 0;
			// The hand is drawn at half the view's width, with its height scaled by the bitmap's
			// aspect. A width of 200 gives 100, and a 40x60 bitmap then gives 100 * 60 / 40 = 150.
			// Multiplying before dividing keeps integer precision, and the cast requires mHandBg
			// to be a BitmapDrawable.
			int width = getWidth() / 2;
			int height = width * ((BitmapDrawable) mHandBg).getBitmap().getHeight()
					/ ((BitmapDrawable) mHandBg).getBitmap().getWidth();
			// Centres the image vertically; it extends past the top and bottom when the computed
			// height exceeds the view's height.
			int top = getHeight() / 2 - height / 2;

			int right = left + width;
			int bottom = top + height;

			mHandBg.setBounds(left, top, right, bottom);
			mHandBg.draw(canvas);

			// Painting the hand before super.dispatchDraw puts any child views on top of it.
			super.dispatchDraw(canvas);
		};

	}

	class LeftHandElement extends ElementView {
		private float mHWPercent = 0.3f;
		private Drawable mHandBg;

		public LeftHandElement(Context context, float parentHWPercent) {
			super(context, parentHWPercent);
			init();
		}

		private void init() {
			mHandBg = getResources().getDrawable(R.drawable.guide_hand_a_l);
			float x = -0.0f;
			float w = 0.4f;
			float h = getHPercent(mHWPercent, w, getContext());
			float y = 0.74f;
			setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));
		}

		@Override
		protected void dispatchDraw(android.graphics.Canvas canvas) {
			// This hand starts at half the width, so it fills the right half of its bounds, while
			// RightHandElement fills the left half.
			int left = getWidth() / 2;
			int width = getWidth() / 2;
			int height = width * ((BitmapDrawable) mHandBg).getBitmap().getHeight()
					/ ((BitmapDrawable) mHandBg).getBitmap().getWidth();
			int top = getHeight() / 2 - height / 2;

			int right = left + width;
			int bottom = top + height;

			mHandBg.setBounds(left, top, right, bottom);
			mHandBg.draw(canvas);

			super.dispatchDraw(canvas);
		};

	}

}
