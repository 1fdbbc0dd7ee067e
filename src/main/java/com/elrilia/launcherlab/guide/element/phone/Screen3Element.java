/*
 * The third phone screen, a pale page built from five drawable pieces placed as fractions of its
 * size. Piece 1 always shows. resetState() hides pieces 2 to 5, and startAnimation() makes them
 * fly into place together. PhoneElement triggers that animation by looking this view up through id
 * 30.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class Screen3Element extends ElementView {

	private float mHWPercent = 1.65f;

	private ElementView mElement1;
	private ElementView mElement2;
	private ElementView mElement3;
	private ElementView mElement4;
	private ElementView mElement5;

	public Screen3Element(Context context, float hwProcent) {
		super(context, hwProcent);
		init();
	}

	private void init() {
		// PhoneElement finds this screen by this id and casts it, so the two values must stay
		// equal.
		setId(30);
		setBackgroundColor(0xfff3f9eb);

		float wPercent = 1.0f;
		float hPercent = getHPercent(mHWPercent, wPercent, getContext());
		float xPercent = 0f;
		float yPercent = 0f;
		int powerful = 2;
		ElementView.ElementLayoutParams params = new ElementView.ElementLayoutParams(xPercent, yPercent,
				wPercent, hPercent, powerful);
		setLayoutParams(params);

		mElement1 = new ElementView(getContext(), mHWPercent);
		Drawable element1Bg = getResources().getDrawable(R.drawable.guide_x_screen_content_4);
		mElement1.setBackgroundDrawable(element1Bg);
		wPercent = 0.94f;
		hPercent = mElement1.getHPercent(element1Bg, wPercent, getContext());
		xPercent = 0.03f;
		yPercent = 0.02f;
		powerful = 0;
		params = new ElementView.ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, powerful);
		mElement1.setLayoutParams(params);
		addView(mElement1);

		mElement2 = new ElementView(getContext(), mHWPercent);
		Drawable element2Bg = getResources().getDrawable(R.drawable.guide_x_screen_content_2);
		mElement2.setBackgroundDrawable(element2Bg);
		wPercent = 0.36f;
		hPercent = mElement2.getHPercent(element2Bg, wPercent, getContext());
		xPercent = 0.06f;
		yPercent = 0.08f;
		powerful = 0;
		params = new ElementView.ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, powerful);
		mElement2.setLayoutParams(params);
		addView(mElement2);

		mElement3 = new ElementView(getContext(), mHWPercent);
		Drawable element3Bg = getResources().getDrawable(R.drawable.guide_x_screen_content_3);
		mElement3.setBackgroundDrawable(element3Bg);
		wPercent = 0.53f;
		hPercent = mElement3.getHPercent(element3Bg, wPercent, getContext());
		xPercent = 0.42f;
		yPercent = 0.05f;
		powerful = 0;
		params = new ElementView.ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, powerful);
		mElement3.setLayoutParams(params);
		addView(mElement3);

		mElement4 = new ElementView(getContext(), mHWPercent);
		Drawable element4Bg = getResources().getDrawable(R.drawable.guide_x_screen_content_1);
		mElement4.setBackgroundDrawable(element4Bg);
		wPercent = 0.88f;
		hPercent = mElement4.getHPercent(element4Bg, wPercent, getContext());
		xPercent = 0.06f;
		yPercent = 0.42f;
		powerful = 0;
		params = new ElementView.ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, powerful);
		mElement4.setLayoutParams(params);
		addView(mElement4);

		mElement5 = new ElementView(getContext(), mHWPercent);
		Drawable element5Bg = getResources().getDrawable(R.drawable.guide_x_screen_content_5);
		mElement5.setBackgroundDrawable(element5Bg);
		wPercent = 1.0f;
		hPercent = mElement5.getHPercent(element5Bg, wPercent, getContext());
		xPercent = 0f;
		// The bottom piece overhangs: y plus height equals 1.03, so 0.03 of it lies past the
		// bottom edge.
		yPercent = 1 - hPercent + 0.03f;
		powerful = 0;
		params = new ElementView.ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, powerful);
		mElement5.setLayoutParams(params);
		addView(mElement5);

		// This call must come after the pieces are built, since resetState() touches all four
		// animated fields.
		resetState();
	}

	/**
	 * Only the visibility of pieces 2 to 5 changes here; piece 1 is left as it is.
	 */
	public void resetState() {
		mElement2.setVisibility(View.INVISIBLE);
		mElement3.setVisibility(View.INVISIBLE);
		mElement4.setVisibility(View.INVISIBLE);
		mElement5.setVisibility(View.INVISIBLE);
	}

	public void startAnimation() {
		// The pieces become visible first, so they are drawn at their starting offsets as soon as
		// the animations begin.
		mElement2.setVisibility(View.VISIBLE);
		mElement3.setVisibility(View.VISIBLE);
		mElement4.setVisibility(View.VISIBLE);
		mElement5.setVisibility(View.VISIBLE);

		int durationMillis = 600;

		// Offsets are pixel deltas from each piece's laid-out position, scaled by this screen's
		// width. With width 300, piece 2 starts 150 left and 100 up, and piece 3 starts 150 right
		// and 100 up. TranslateAnimation moves only the drawing, not the layout.
		TranslateAnimation anim1 = new TranslateAnimation(-getWidth() / 2, 0, -getWidth() / 3, 0);
		// Overshoot 4.0 carries each piece past its place before it settles; all four pieces share
		// the 600 ms duration and start together.
		anim1.setInterpolator(new OvershootInterpolator(4.0f));
		anim1.setDuration(durationMillis);
		mElement2.startAnimation(anim1);

		TranslateAnimation anim2 = new TranslateAnimation(getWidth() / 2, 0, -getWidth() / 3, 0);
		anim2.setInterpolator(new OvershootInterpolator(4.0f));
		anim2.setDuration(durationMillis);
		mElement3.startAnimation(anim2);

		// Piece 4 slides in from a full width to the right, with no vertical move.
		TranslateAnimation anim3 = new TranslateAnimation(getWidth(), 0, 0, 0);
		anim3.setInterpolator(new OvershootInterpolator(4.0f));
		anim3.setDuration(durationMillis);
		mElement4.startAnimation(anim3);

		// Piece 5 drops straight down from a third of the width above; even this vertical offset
		// is based on width.
		TranslateAnimation anim5 = new TranslateAnimation(0, 0, -getWidth() / 3, 0);
		anim5.setInterpolator(new OvershootInterpolator(4.0f));
		anim5.setDuration(durationMillis);
		mElement5.startAnimation(anim5);
	}

}
