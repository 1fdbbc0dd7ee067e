/*
 * Draws a solid circle and, once the element has a size, loops a 3-second animator that grows it
 * to triple size while rising, climbs and drifts right, crosses most of the display, drops back,
 * then shrinks away while sinking. startAnimation wraps the setup in a Runnable because every
 * waypoint comes from getWidth and getHeight; while width is still zero, onLayout runs it later.
 * Window attach and detach restart and cancel the held animator.
 */
package com.elrilia.launcherlab.guide.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elrilia.launcherlab.common.utils.DisplayUtil;

/**
 *
 * 描述：向上飞的水泡
 */
public class BitBubbleElement extends ElementView {
	
	private Paint mPaint = null;
	private Runnable mRunnable;
	private float mHWPercent = 1f;//高宽比
	/**
	 * The running endless animator, if any.
	 */
	private ValueAnimator mAnimator;
	
	
	public BitBubbleElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init() {
		mPaint = new Paint();
		mPaint.setColor(0xff6ad7ea);
		mPaint.setAntiAlias(true);
		float xPercent = 0.46528f;
		float yPercent = 0.29f;
		float wPercent = 0.03f;
		// With the default parent ratio 1.525 this is 0.03 / 1.525 ≈ 0.0197 of page height, so a
		// 720 × 1098 page gives a 21 × 21 pixel square.
		float hPercent = getHPercent(mHWPercent, wPercent, getContext());
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mPaint.setStrokeWidth(2);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, mPaint);
	}
	
	@Override
	public void startAnimation() {
		// Cancelling the earlier animator keeps two loops from writing the same scale and
		// translation.
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Waypoints are read once from the current size. For a 20-pixel square, y goes 0,
				// -70, -100, holds across the screen, then -70 and -20, while x goes 0, 0, 40, 40
				// plus 0.8 of the display width, then 12 more.
				final float newX1 = 0;
				float oldX1 = 0;
				final float newY1 = -getHeight() * 3.5f;
				float oldY1 = 0;
				final float newX2 = getWidth() * 2.0f;
				float oldX2 = 0;
				final float newY2 = newY1 - getHeight() * 1.5f;
				float oldY2 = newY1;
				
				final float newX3 = newX2 + DisplayUtil.getDisplayWidth(getContext()) * 0.8f;
				float oldX3 = newX2;
				final float newY3 = newY2;
				float oldY3 = newY2;
				
				final float newX4 = newX3 + getWidth() * 0.6f;
				float oldX4 = newX3;
				final float newY4 = newY3 + getHeight() * 1.5f;
				float oldY4 = newY3;
				
				final float oldY5 = newY4;
				final float newY5 = newY4 + getHeight() * 2.5f;
				final float oldX5 = newX4;
				final float newX5 = newX4;
				
				ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0, 1);
				va.setDuration(3000);
				va.setRepeatCount(ValueAnimator.INFINITE);
				va.setRepeatMode(ValueAnimator.RESTART);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float)animation.getAnimatedValue();
						// Each branch rescales its slice of r to 0..1 and interpolates linearly;
						// slices take 5%, 5%, 80%, 5% and 5% of 3000 ms. Scale is set only in the
						// first and last slices, so in between it keeps the last value, just under
						// 3.
						if (r >= 0 && r < 0.05f) {
							float scale = 3.0f * r / 0.05f;
							BitBubbleElement.this.setScaleX(scale);
							BitBubbleElement.this.setScaleY(scale);
							float x = oldX1 + (newX1 - oldX1) * r / 0.05f;
							float y = oldY1 + (newY1 - oldY1) * r / 0.05f;
							BitBubbleElement.this.setTranslationX(x);
							BitBubbleElement.this.setTranslationY(y);
						} else if (r >= 0.05f && r < 0.1f) {
							float x = oldX2 + (newX2 - oldX2) * (r - 0.05f) / 0.05f;
							float y = oldY2 + (newY2 - oldY2) * (r - 0.05f) / 0.05f;
							BitBubbleElement.this.setTranslationX(x);
							BitBubbleElement.this.setTranslationY(y);
						} else if (r >= 0.1f && r < 0.9f) {
							float x = oldX3 + (newX3 - oldX3) * (r - 0.1f) / 0.8f;
							float y = oldY3 + (newY3 - oldY3) * (r - 0.1f) / 0.8f;
							BitBubbleElement.this.setTranslationX(x);
							BitBubbleElement.this.setTranslationY(y);
						} else if (r >= 0.9f && r < 0.95f) {
							float x = oldX4 + (newX4 - oldX4) * (r - 0.9f) / 0.05f;
							float y = oldY4 + (newY4 - oldY4) * (r - 0.9f) / 0.05f;
							BitBubbleElement.this.setTranslationX(x);
							BitBubbleElement.this.setTranslationY(y);
						} else {
							// Scale reaches 0 at r = 1, so the RESTART jump back to the origin
							// happens while the circle is invisible.
							float scale = 3.0f - 3.0f * (r - 0.95f) / 0.05f;
							BitBubbleElement.this.setScaleX(scale);
							BitBubbleElement.this.setScaleY(scale);
							float x = oldX5 + (newX5 - oldX5) * (r - 0.95f) / 0.05f;
							float y = oldY5 + (newY5 - oldY5) * (r - 0.95f) / 0.05f;
							BitBubbleElement.this.setTranslationX(x);
							BitBubbleElement.this.setTranslationY(y);
						}
					}
				});
				mAnimator = va;
				va.start();
			}
		};
		// Zero width means no layout yet, so the Runnable stays pending for onLayout; otherwise it
		// runs now and is cleared so onLayout cannot start it twice.
		if (getWidth() > 0) {
			mRunnable.run();
			mRunnable = null;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mRunnable != null) {
			mRunnable.run();
			mRunnable = null;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts an animator that detach cancelled.
		if (mAnimator != null && !mAnimator.isStarted()) {
			mAnimator.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
