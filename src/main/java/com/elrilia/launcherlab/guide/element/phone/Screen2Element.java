/*
 * The second phone screen, a cyan page holding a browser icon above the icon popup sprite. Its
 * methods script a long press: showIcon() pops the icon in, doLongClick() pulses it and then opens
 * the popup, deleteIcon() plays the popup's closing frames, and showAll() fades both back in. The
 * icon starts hidden, and hideIcon() hides only the icon, not the popup.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class Screen2Element extends ElementView {

	private float mHWPercent = 1.65f;

	private ElementView mBrowser;

	private IconMenuElement mIconMenu;

	public Screen2Element(Context context, float hwProcent) {
		super(context, hwProcent);
		init();
	}

	private void init() {
		setId(29);
		setBackgroundColor(0xff6ad9e8);

		float wPercent = 1.0f;
		float hPercent = getHPercent(mHWPercent, wPercent, getContext());
		float xPercent = 0f;
		float yPercent = 0f;
		int powerful = 1;
		ElementView.ElementLayoutParams params = new ElementView.ElementLayoutParams(xPercent, yPercent,
				wPercent, hPercent, powerful);
		setLayoutParams(params);

		// The popup is added before the icon, so the icon draws over it.
		mIconMenu = new IconMenuElement(getContext(), mHWPercent);
		addView(mIconMenu);

		mBrowser = new ElementView(getContext(), mHWPercent);
		Drawable browserBg = getResources().getDrawable(R.drawable.guide_browser);
		mBrowser.setBackgroundDrawable(browserBg);
		wPercent = 0.32f;
		hPercent = mBrowser.getHPercent(browserBg, wPercent, getContext());
		xPercent = 0.12f;
		yPercent = 0.40f;
		powerful = 0;
		params = new ElementView.ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, powerful);
		mBrowser.setLayoutParams(params);
		addView(mBrowser);

		mBrowser.setVisibility(View.INVISIBLE);
	}

	public void hideIcon() {
		mBrowser.setVisibility(View.INVISIBLE);
	}

	public void showAll() {
		// After 100 ms both views become visible and fade in over 250 ms, using the same
		// AlphaAnimation object.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mBrowser.setVisibility(View.VISIBLE);
				mIconMenu.setVisibility(View.VISIBLE);
				AlphaAnimation aim1 = new AlphaAnimation(0, 1);
				aim1.setDuration(250);
				mBrowser.startAnimation(aim1);
				mIconMenu.startAnimation(aim1);
			}
		}, 100);
	}

	public void showIcon() {
		mBrowser.setVisibility(View.VISIBLE);

		ValueAnimator va = new ValueAnimator();
		va.setInterpolator(new OvershootInterpolator(4.0f));
		va.setFloatValues(0f, 1f);
		va.setDuration(400);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float min = 0;
				float max = 1f;

				// Scale runs from 0 to 1, and the overshoot carries it past 1 before it settles,
				// so the icon pops in about its centre.
				float scale = min + (max - min) * r;
				mBrowser.setScaleX(scale);
				mBrowser.setScaleY(scale);
			}
		});
		va.start();
	}

	public void doLongClick() {
		mBrowser.setVisibility(View.VISIBLE);

		ValueAnimator va = new ValueAnimator();
		va.setInterpolator(new OvershootInterpolator(4.0f));
		va.setFloatValues(0f, 1f);
		va.setDuration(400);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float min = 1;
				float max = 1.5f;

				// The first phase grows the icon from 1 to 1.5 over 400 ms.
				float scale = min + (max - min) * r;
				mBrowser.setScaleX(scale);
				mBrowser.setScaleY(scale);
			}
		});

		ValueAnimator va1 = new ValueAnimator();
		va1.setInterpolator(new OvershootInterpolator(8.0f));
		va1.setFloatValues(0f, 1f);
		va1.setDuration(400);
		va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float min = 1.5f;
				float max = 1;

				// The second phase shrinks the icon from 1.5 back to 1; overshoot 8 pushes the
				// value past 1, so the scale dips below 1, e.g. r = 1.1 gives 0.95.
				float scale = min + (max - min) * r;
				mBrowser.setScaleX(scale);
				mBrowser.setScaleY(scale);
			}
		});
		AnimatorSet set = new AnimatorSet();
		// before() chains the two phases, 800 ms in all; the second play() adds nothing, since va1
		// is already in the set.
		set.play(va).before(va1);
		set.play(va1);
		set.start();

		// The popup starts at 500 ms, while the shrink phase is still running.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mIconMenu.startAnimation1();
			}
		}, 500);
	}

	public void deleteIcon(Runnable startRunnbale, Runnable comRunnable) {
		// Both callbacks pass through unchanged; the popup hides itself when its frames finish.
		mIconMenu.startAnimation2(startRunnbale, comRunnable);
	}
}
