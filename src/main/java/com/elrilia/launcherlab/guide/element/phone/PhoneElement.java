/*
 * The phone picture that frames a DisplayElement, which moves with it as its child. The drawable
 * is painted after the children, so the frame covers the display's edges. Scroll and screen-1
 * calls pass straight down to the display. startAnimation lifts the phone by a sixth of its height
 * with an overshoot; the callback variant then starts the screen with id 30.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.OvershootInterpolator;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class PhoneElement extends ElementView {

	private Drawable mBg;

	private DisplayElement mDisplay;

	public PhoneElement(Context context, float hwProcent) {
		super(context, hwProcent);
		init();
	}

	private void init() {
		setId(8);

		mBg = getResources().getDrawable(R.drawable.guide_phone);

		float wPercent = 0.39f;
		float hPercent = getHPercent(mBg, wPercent, getContext());
		float xPercent = 0.305f;
		// Anchors the phone near the bottom: y plus height equals 0.969, leaving 0.031 below it.
		float yPercent = 1 - hPercent - 0.031f;
		int powerful = 1;
		ElementView.ElementLayoutParams params = new ElementView.ElementLayoutParams(xPercent, yPercent,
				wPercent, hPercent, powerful);
		setLayoutParams(params);

		// The display's ratio comes from the phone drawable's proportions rather than from a fixed
		// constant.
		mDisplay = new DisplayElement(getContext(), getHWPrecent(mBg));
		addView(mDisplay);
	}

	public void resetStateScreen1() {
		mDisplay.resetScreen1();

		super.resetState();
	}

	public ScreenElement getScreen1() {
		return mDisplay.getScreen1();
	}

	public void setScroll(int scroll) {
		mDisplay.setScroll(scroll);
	}

	public void startAnimationScreen1() {
		mDisplay.startAinmationScreen1();
	}

	public void startAnimation(final Runnable comRunnable) {
		final float oldY = getTranslationY();
		// The lift is relative to the current translation, so a second call raises the phone
		// again; a height of 600 moves it from oldY to oldY - 100.
		final float newY = oldY - getHeight() / 6;

		ValueAnimator va = new ValueAnimator();
		// Overshoot 4.0 drives the value past 1 before it settles, so the phone briefly rises
		// above newY.
		va.setInterpolator(new OvershootInterpolator(4.0f));
		va.setFloatValues(0f, 1f);
		va.setDuration(500);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float y = oldY + (newY - oldY) * r;
				setTranslationY(y);
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 30 is the id set by Screen3Element
				Screen3Element screen3 = (Screen3Element) findViewById(30);
				// findViewById also searches descendants, so the screen nested under the display
				// is found; its animation starts before comRunnable, which may be null.
				screen3.startAnimation();
				if (comRunnable != null) {
					comRunnable.run();
				}
			}

		});
		va.start();
	}

	public void startAnimation() {
		// The same lift as the callback variant, without starting screen 3 or notifying anyone at
		// the end.
		final float oldY = getTranslationY();
		final float newY = oldY - getHeight() / 6;

		ValueAnimator va = new ValueAnimator();
		va.setInterpolator(new OvershootInterpolator(4.0f));
		va.setFloatValues(0f, 1f);
		va.setDuration(500);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float y = oldY + (newY - oldY) * r;
				setTranslationY(y);
			}
		});
		va.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		mBg.setBounds(0, 0, getWidth(), getHeight());
		mBg.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
