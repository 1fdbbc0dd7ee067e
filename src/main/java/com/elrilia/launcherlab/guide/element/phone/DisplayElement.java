/*
 * A translucent white panel holding three screen elements, which it shifts sideways by scrolling
 * its own content. PhoneElement forwards its scroll and its screen-1 calls here.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.content.Context;

import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

public class DisplayElement extends ElementView {

	/**
	 * Height-to-width ratio used both for this panel's own height fraction and for each of the
	 * three child screens.
	 */
	private float mHWPercent = 1.65f;

	private ScreenElement mScreen1;

	private Screen2Element mScreen2;

	private Screen3Element mScreen3;

	public DisplayElement(Context context, float hwProcent) {
		super(context, hwProcent);
		init();
	}

	private void init() {
		setBackgroundColor(0x88ffffff);

		float wPercent = 0.95f;
		float hPercent = getHPercent(mHWPercent, wPercent, getContext());
		float xPercent = 0.025f;
		float yPercent = 0.070f;
		int powerful = 0;
		ElementView.ElementLayoutParams params = new ElementView.ElementLayoutParams(xPercent, yPercent,
				wPercent, hPercent, powerful);
		setLayoutParams(params);

		// Screens are added in the order 1, 2, 3, which is also their drawing order among the
		// children.
		mScreen1 = new ScreenElement(getContext(), mHWPercent);
		addView(mScreen1);

		mScreen2 = new Screen2Element(getContext(), mHWPercent);
		addView(mScreen2);

		mScreen3 = new Screen3Element(getContext(), mHWPercent);
		addView(mScreen3);
	}

	public void startAinmationScreen1() {
		mScreen1.startAnimation();
	}

	public void resetScreen1() {
		mScreen1.resetState();
	}

	public ScreenElement getScreen1() {
		return mScreen1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setScroll(int scroll) {
		// Maps a scroll measured against the full display width onto this panel's width: with a
		// 1080-pixel display and a 270-pixel panel, scroll 540 becomes 135.
		int mScroll = (int) ((float) scroll * getWidth() / DisplayUtil.getDisplayWidth(getContext()));
		setScrollX(mScroll);
	}

}
