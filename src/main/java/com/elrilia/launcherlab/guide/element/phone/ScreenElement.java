/*
 * Builds a colored panel holding two circles plus a weather icon and a temperature icon, which
 * start hidden and are revealed separately through showWeather and showTem. resetState puts both
 * circles back to their own reset state and hides both icons again. startAnimation only starts the
 * two circles, so the icons keep whatever visibility they have until one of the show methods is
 * called.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class ScreenElement extends ElementView {

	private BitCircleElement mBitCircle;
	private SmallCircleElement mSmallCircle;
	private ElementView mWeather;
	private ElementView mTem;
	/**
	 * Height-to-width ratio passed to every child and to getHPercent when this panel's own height
	 * is computed.
	 */
	private float mHWPercent = 1.65f;

	public ScreenElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setBackgroundColor(0xff6ad9e8);
		setLayoutParams(new ElementLayoutParams(0, 0, 1,
				getHPercent(mHWPercent, 1, getContext()),
				0));

		mBitCircle = new BitCircleElement(getContext(), mHWPercent);
		addView(mBitCircle);

		mSmallCircle = new SmallCircleElement(getContext(), mHWPercent);
		addView(mSmallCircle);

		mWeather = new ElementView(getContext(), mHWPercent);
		Drawable wetherBg = getResources().getDrawable(R.drawable.guide_weather);
		mWeather.setBackgroundDrawable(wetherBg);
		// The height argument is derived from the drawable and the 0.65 width, so the icon keeps
		// its image proportions.
		mWeather.setLayoutParams(new ElementLayoutParams(0.281f, 0.260f, 0.650f, getHPercent(wetherBg, 0.65f, getContext()), 0));
		addView(mWeather);

		mTem = new ElementView(getContext(), mHWPercent);
		Drawable temBg = getResources().getDrawable(R.drawable.guide_tem);
		mTem.setBackgroundDrawable(temBg);
		mTem.setLayoutParams(new ElementLayoutParams(0.043f, 0.787f, 0.688f, mTem.getHPercent(temBg, 0.688f, getContext()), 0));
		addView(mTem);
		
		// Hidden here so that a freshly built panel matches the state resetState produces.
		mWeather.setVisibility(INVISIBLE);
		mTem.setVisibility(INVISIBLE);

	}

	public void showTem() {
		mTem.setVisibility(VISIBLE);
	}
	
	public void showWeather() {
		mWeather.setVisibility(VISIBLE);
	}
	
	
	
	
	@Override
	public void resetState() {
		mBitCircle.resetState();
		mSmallCircle.resetState();
		mWeather.setVisibility(INVISIBLE);
		mTem.setVisibility(INVISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void startAnimation() {

		mSmallCircle.startAnimation();
		mBitCircle.startAnimation();
		

	}

}
