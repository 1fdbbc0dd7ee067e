/*
 * Builds a small robot from bitmap sprites and runs it through a looping four-second routine: the
 * body sways, both arms wave, the robot jumps, and the legs kick while it is in the air. init
 * decodes the bitmaps and nests the brain, eyes and hands inside the capsule. It then puts the
 * legs and the capsule under one root sprite and starts a ValueAnimator. The animator's update
 * callback rewrites sprite angles and positions from the cycle fraction and calls invalidate.
 * onSizeChanged scales and places the root sprite, dispatchDraw paints only that sprite tree, and
 * the attach and detach hooks start and cancel the animator.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.sprite.Sprite2D;
import com.elrilia.launcherlab.guide.element.ElementView;
import com.elrilia.launcherlab.common.utils.BitmapUtil;

public class HumanRight extends ElementView implements ValueAnimator.AnimatorUpdateListener,
		Animator.AnimatorListener {
	/**
	 * Phase windows are fractions of the 0..1 cycle. Both hand windows cover the whole cycle, so
	 * the hands move throughout, while the other phases run in narrower slices.
	 */
	private static final float TIME_R_HAND_AM_START = 0;
	private static final float TIME_R_HAND_AM_END = 1;

	private static final float TIME_L_HAND_AM_START = 0;
	private static final float TIME_L_HAND_AM_END = 1;

	/**
	 * Body sway runs from 200 ms to 1400 ms of the 4000 ms loop.
	 */
	private static final float TIME_BODY_AM_START = 0.05f;
	private static final float TIME_BODY_AM_END = 0.35f;

	/**
	 * The leg kicks at 0.5–0.7 fall exactly in the stretch where the jump code holds the capsule
	 * at its peak, so the legs kick while the robot is raised.
	 */
	private static final float TIME_R_LEG_AM_START = 0.5f;
	private static final float TIME_R_LEG_AM_END = 0.7f;

	private static final float TIME_L_LEG_AM_START = 0.5f;
	private static final float TIME_L_LEG_AM_END = 0.7f;

	/**
	 * The jump rises over its first quarter (0.4–0.5), holds over its middle half and falls over
	 * its last quarter (0.7–0.8). The hands also switch swing pattern at these two bounds.
	 */
	private static final float TIME_JUMP_AM_START = 0.4f;
	private static final float TIME_JUMP_AM_END = 0.8f;

	/**
	 * Length of one cycle in ms. expandInterpolateTime also uses it to turn window fractions into
	 * whole milliseconds.
	 */
	private static final long TIME_AM_DURATION = 4000;

	private Sprite2D mRobot;
	private Sprite2D mCapsule;
	private Sprite2D mBrain;
	private Sprite2D mLEye;
	private Sprite2D mREye;

	private Sprite2D mLHand;
	private Sprite2D mRHand;
	private Sprite2D mLLeg;
	private Sprite2D mRLeg;

	/**
	 * Height-to-width ratio passed to getHPercent in init. It is already 1.2 there because init
	 * runs from the constructor body, after field initializers.
	 */
	private float mHWPercent = 1.2f;

	/**
	 * Rest y of both legs. The jump offsets the legs from this value and restores it on landing.
	 */
	private float mLegY;

	private ValueAnimator mAnimator;

	private Interpolator mLinearInterpolator = new LinearInterpolator();
	private Interpolator mAccelerateInterpolator = new AccelerateInterpolator();
	private Interpolator mDecelerateInterpolator = new DecelerateInterpolator();
	private Interpolator mOverShotInterpolator = new OvershootInterpolator();
	/**
	 * With tension 3 the interpolation bottoms out at −0.25 halfway through, so the capsule first
	 * sinks by 0.03 of the view height before it rises.
	 */
	private Interpolator mAnticipateInterpolator = new AnticipateInterpolator(
			3f);

	public HumanRight(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	/**
	 * Layout is half the parent's width at 52% across, with the height taken from the 1.2 ratio; y
	 * = 1 − height bottom-aligns the view in its parent.
	 */
	private void init() {
		float wPercent = 0.5f;
		float xPercent = 0.52f;
		float hPercent = getHPercent(mHWPercent, wPercent, getContext());
		float yPercent = 1.0f - hPercent;

		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent,
				hPercent, 0));

		setClipChildren(false);

		Bitmap bitmap = BitmapUtil.decodeRawResource(getResources(), R.drawable.guide_capsule);
		mCapsule = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mCapsule.drawable = new BitmapDrawable(getResources(), bitmap);
		// The pivot at the capsule's bottom makes its angle tilt it about its base. The value 15
		// matches the rest angle that onAnimationUpdate restores outside the sway window.
		mCapsule.pivot.y = mCapsule.height();
		mCapsule.angle = 15;

		bitmap = BitmapUtil.decodeRawResource(getResources(), R.drawable.guide_brain);
		mBrain = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mBrain.drawable = new BitmapDrawable(getResources(), bitmap);
		mBrain.position.set((mCapsule.width() - mBrain.width()) / 2, 30);
		mBrain.scale.set(0.9f, 0.9f);

		bitmap = BitmapUtil.decodeRawResource(getResources(), R.drawable.guide_eye_ball_bg);
		mLEye = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mLEye.isMirror = true;
		mLEye.drawable = new BitmapDrawable(getResources(), bitmap);
		mLEye.position.set(-18, 235);
		mREye = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mREye.isMirror = true;
		// Both eyes share one drawable instance and differ only in position.
		mREye.drawable = mLEye.drawable;
		mREye.position.set(80, 235);

		mCapsule.addChild(mBrain);
		mCapsule.addChild(mLEye);
		mCapsule.addChild(mREye);

		bitmap = BitmapUtil.decodeRawResource(getResources(), R.drawable.guide_hand_);
		mLHand = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mLHand.drawable = new BitmapDrawable(getResources(), bitmap);
		// The left hand's right edge sits 10 left of the capsule and its bottom at y 310. The
		// right hand is mirrored 5 past the capsule's right edge. Both hands share one drawable
		// and rotate about (34, 88).
		mLHand.position.set(-10 - mLHand.width(), 310 - mLHand.height());
		mLHand.pivot.set(34, 88);
		mRHand = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mRHand.isMirror = true;
		mRHand.drawable = mLHand.drawable;
		mRHand.position.set(mCapsule.width() + 5, 310 - mRHand.height());
		mRHand.pivot.set(34, 88);
		mCapsule.addChild(mLHand);
		mCapsule.addChild(mRHand);

		bitmap = BitmapUtil.decodeRawResource(getResources(), R.drawable.guide_leg);
		mLLeg = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mLLeg.drawable = new BitmapDrawable(getResources(), bitmap);
		// The legs hang from the capsule's bottom edge with their pivot at the top (13, 0), so
		// angle changes swing them from the hip.
		mLLeg.position.set(66 - mLLeg.width(), mCapsule.height());
		mLLeg.pivot.set(13, 0);
		mRLeg = new Sprite2D(bitmap.getWidth(), bitmap.getHeight());
		mRLeg.drawable = mLLeg.drawable;
		mRLeg.position.set(106 - mRLeg.width(), mCapsule.height());
		mRLeg.pivot.set(13, 0);
		mLegY = mLLeg.position.y;

		// The root is sized to hold the capsule plus the legs below it, and onSizeChanged reads
		// this size for its scale.
		mRobot = new Sprite2D(mCapsule.width(), mCapsule.height()
				+ mLLeg.height());
		mRobot.addChild(mLLeg);
		mRobot.addChild(mRLeg);
		mRobot.addChild(mCapsule);

		ValueAnimator am = ValueAnimator.ofFloat(0, 1);
		am.setDuration(TIME_AM_DURATION);
		am.setRepeatCount(16777215);
		// Linear timing keeps the animated fraction proportional to elapsed time, which the phase
		// windows rely on. All easing is done per phase in onAnimationUpdate.
		am.setInterpolator(new LinearInterpolator());
		am.addUpdateListener(this);
		am.addListener(this);
		am.start();
		mAnimator = am;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAnimator.isStarted()) {
			mAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops the update callbacks, and with them the invalidate calls, while the
		// view is off screen. onAttachedToWindow starts a fresh cycle.
		mAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		float maxView = Math.max(w, h);
		float maxHuman = Math.max(mRobot.width(), mRobot.height());
		// The longer robot side is fitted to 90% of the longer view side. Example: a 400×600 view
		// and a 200×500 robot give 600/500 × 0.9 = 1.08. Then y = 600 − 540 = 60, which puts the
		// scaled robot's bottom on the view's bottom edge.
		float scale = (maxView / maxHuman) * 0.9f;

		mRobot.position.set((w - mRobot.width()) / 2,
				(int) (h - mRobot.height() * scale));
		mRobot.pivot.y = 0;
		mRobot.scale.set(scale, scale);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// super.dispatchDraw, which draws child views, is not called, so the sprite tree is all
		// that is painted.
		mRobot.draw(canvas);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// This is the fraction of the current repeat, from 0 to 1. Each block below tests its own
		// window, then either animates its part or resets it.
		float interpolateTime = animation.getAnimatedFraction();

		// body
		if (interpolateTime >= TIME_BODY_AM_START
				&& interpolateTime < TIME_BODY_AM_END) {
			float start = 15;
			float middle = 5;
			float end = 15;

			// The doubled window position t (0..2) blends 15→5 degrees in its first half and 5→15
			// in its second. Example at fraction 0.125: (0.125 − 0.05)/0.3 = 0.25, so t ≈ 0.5 and
			// the angle ≈ 10.
			float t = expandInterpolateTime(interpolateTime, TIME_BODY_AM_START,
					TIME_BODY_AM_END, 1) * 2;

			if (t <= 1) {
				mCapsule.angle = (1 - t) * start + t * middle;
			} else {
				t -= 1;
				mCapsule.angle = (1 - t) * middle + t * end;
			}
		} else {
			// Pinning the rest tilt outside the window makes every cycle start from the same pose.
			mCapsule.angle = 15f;
		}
		
		// hand
		if (interpolateTime >= TIME_L_HAND_AM_START
				&& interpolateTime < TIME_L_HAND_AM_END) {
			float start;
			float middle;
			float end;
			float t = 2;
			
			// Each sub-cycle blends 15→middle→15. From 0 to 0.4 there are two swings, with the
			// left hand reaching −40. During the jump there are two small swings to 10, and after
			// the jump there is one swing to −10. At fraction exactly 1 no hand block runs, and
			// the hands keep their last angle.
			if (interpolateTime <= TIME_JUMP_AM_START) {
				t = expandInterpolateTime(interpolateTime, TIME_L_HAND_AM_START,
						TIME_JUMP_AM_START, 2) * t;
				start = 15;
				middle = -40;
				end = 15;
			} else if (interpolateTime > TIME_JUMP_AM_START
					&& interpolateTime <= TIME_JUMP_AM_END) {
				t = expandInterpolateTime(interpolateTime, TIME_JUMP_AM_START,
						TIME_JUMP_AM_END, 2) * t;
				start = 15;
				middle = 10;
				end = 15;
			} else {
				t = expandInterpolateTime(interpolateTime, TIME_JUMP_AM_END,
						TIME_L_HAND_AM_END, 1) * t;
				start = 15;
				middle = -10;
				end = 15;
			}

			if (t <= 1) {
				mLHand.angle = (1 - t) * start + t * middle;
			} else {
				t -= 1;
				mLHand.angle = (1 - t) * middle + t * end;
			}
		}

		if (interpolateTime >= TIME_R_HAND_AM_START
				&& interpolateTime < TIME_R_HAND_AM_END) {
			float start;
			float middle;
			float end;
			float t = 2;
			
			// The right hand uses the same scheme as the left hand, but before the jump it only
			// reaches −10.
			if (interpolateTime <= TIME_JUMP_AM_START) {
				t = expandInterpolateTime(interpolateTime, TIME_R_HAND_AM_START,
						TIME_JUMP_AM_START, 2) * t;
				start = 15;
				middle = -10;
				end = 15;
			} else if (interpolateTime > TIME_JUMP_AM_START
					&& interpolateTime <= TIME_JUMP_AM_END) {
				t = expandInterpolateTime(interpolateTime, TIME_JUMP_AM_START,
						TIME_JUMP_AM_END, 2) * t;
				start = 15;
				middle = 10;
				end = 15;
			} else {
				t = expandInterpolateTime(interpolateTime, TIME_JUMP_AM_END,
						TIME_R_HAND_AM_END, 1) * t;
				start = 15;
				middle = -10;
				end = 15;
			}

			if (t <= 1) {
				mRHand.angle = (1 - t) * start + t * middle;
			} else {
				t -= 1;
				mRHand.angle = (1 - t) * middle + t * end;
			}

		}

		// leg
		if (interpolateTime >= TIME_L_LEG_AM_START
				&& interpolateTime < TIME_L_LEG_AM_END) {
			float start = -20;
			float middle = 30;
			float end = -20;
			// Count 5 splits the roughly 800 ms window into five sub-cycles of about 160 ms, so
			// each leg kicks −20→30→−20 five times. The right leg mirrors this with 20→−30→20.
			float t = expandInterpolateTime(interpolateTime, TIME_L_LEG_AM_START,
					TIME_L_LEG_AM_END, 5) * 2;

			if (t <= 1) {
				mLLeg.angle = (1 - t) * start + t * middle;
			} else {
				t -= 1;
				mLLeg.angle = (1 - t) * middle + t * end;
			}

		} else {
			// The rest angle −5 differs from the kick endpoints, so the legs snap into the kick
			// when the window opens and snap back when it closes.
			mLLeg.angle = -5f;
		}

		if (interpolateTime >= TIME_R_LEG_AM_START
				&& interpolateTime < TIME_R_LEG_AM_END) {
			float start = 20;
			float middle = -30;
			float end = 20;
			float t = expandInterpolateTime(interpolateTime, TIME_R_LEG_AM_START,
					TIME_R_LEG_AM_END, 5) * 2;

			if (t <= 1) {
				mRLeg.angle = (1 - t) * start + t * middle;
			} else {
				t -= 1;
				mRLeg.angle = (1 - t) * middle + t * end;
			}
		} else {
			mRLeg.angle = -5f;
		}

		// jump
		if (interpolateTime >= TIME_JUMP_AM_START
				&& interpolateTime < TIME_JUMP_AM_END) {
			// Doubling maps the jump window to t in 0..2. For t ≤ 0.5 the robot rises and for t >
			// 1.5 it falls; between them no branch runs, and the capsule and legs keep their peak
			// position.
			float t = (interpolateTime - TIME_JUMP_AM_START)
					/ (TIME_JUMP_AM_END - TIME_JUMP_AM_START) * 2;

			float start;
			float end;
			if (t <= 0.5f) {
				t = t / 0.5f;
				t = mAnticipateInterpolator.getInterpolation(t);
				start = 0;
				// The peak is 12% of this view's height, in the negative-y direction.
				end = -0.12f * getHeight();
				mCapsule.position.y = (1 - t) * start + t * end;
				// Legs follow only while the capsule is above rest. The anticipate dip leaves the
				// legs where they were, and the overshoot below zero puts them back at rest.
				if (mCapsule.position.y < 0) {
					mLLeg.position.y = mLegY + ((1 - t) * start + t * end);
					mRLeg.position.y = mLegY + ((1 - t) * start + t * end);
				}
			} else if (t > 1.5f) {
				t = (t - 1.5f) / 0.5f;
				// Overshoot carries the value past 1 before it settles, so y goes briefly positive
				// and the body dips below rest before it lands at 0.
				t = mOverShotInterpolator.getInterpolation(t);
				start = -0.12f * getHeight();
				end = 0;
				mCapsule.position.y = (1 - t) * start + t * end;
				if (mCapsule.position.y < 0) {
					mLLeg.position.y = mLegY + ((1 - t) * start + t * end);
					mRLeg.position.y = mLegY + ((1 - t) * start + t * end);
				} else {
					mLLeg.position.y = mLegY;
					mRLeg.position.y = mLegY;
				}
			}
		}

		// Redraws so that dispatchDraw paints the new angles and positions.
		invalidate();
	}

	// Maps the fraction inside [start, end) to 0..1, repeated count times over that span
	private float expandInterpolateTime(float interpolateTime,
			float start, float end, long count) {
		// This works in whole milliseconds. The window length becomes a duration, count splits it
		// into intervals, and the elapsed time modulo the interval gives the position in the
		// current interval, in the range 0 ≤ result < 1. count must not exceed the window's
		// milliseconds, or interval becomes 0 and the long modulo throws ArithmeticException.
		float time = end - start;
		long duration = (long) (TIME_AM_DURATION * time);
		long interval = duration / count;
		long dt = (long) ((interpolateTime - start) / time * duration)
				% interval;

		return dt / (float) interval;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// The listener callbacks only write debug logs under the tag "dbg" and change no state.
		Log.d("dbg", "***onAnimationStart***");
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		Log.d("dbg", "***onAnimationEnd***");
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		Log.d("dbg", "***onAnimationCancel***");
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		Log.d("dbg", "***onAnimationRepeat***");
	}

}
