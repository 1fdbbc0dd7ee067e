/*
 * Builds one eye: a socket background holding an eyeball child that can be slid around. The
 * constructor only calls the superclass. A caller must run initLeftEye or initRightEye before
 * adding or animating the eye, because those set the background and layout and create mEye. The
 * two init methods differ only in x: 0.17 for the left eye and 0.48 for the right.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

@SuppressLint("ViewConstructor")
public class EyeGroupElement extends ElementView {
	/**
	 * Null until one of the init methods runs, and both animation methods dereference it.
	 */
	private ElementView mEye;

	public EyeGroupElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
	}

	public void initLeftEye() {
		setId(25);

		Drawable mEyeBg = getResources().getDrawable(R.drawable.guide_dr_brain_capsule_eye_ball_bg);
		setBackgroundDrawable(mEyeBg);

		float w = 0.23f;
		float h = getHPercent(mEyeBg, w, getContext());

		float x = 0.17f;
		float y = 0.55f;

		setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));

		// The child's parent ratio comes from the socket drawable via getHWPrecent, not from this
		// view's own parent ratio.
		mEye = new EyeElement(getContext(), getHWPrecent(mEyeBg));
		addView(mEye);

	}
	
	public void initRightEye() {
		setId(25);

		Drawable mEyeBg = getResources().getDrawable(R.drawable.guide_dr_brain_capsule_eye_ball_bg);
		setBackgroundDrawable(mEyeBg);

		float w = 0.23f;
		float h = getHPercent(mEyeBg, w, getContext());

		float x = 0.48f;
		float y = 0.55f;

		setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));

		mEye = new EyeElement(getContext(), getHWPrecent(mEyeBg));
		addView(mEye);
	}

	public void startAnimation1() {
		// Offsets come from the current pixel size, so they are 0 before layout. getWidth() / 2 is
		// integer division: a 45 px eyeball moves 22 px across but 22.5 px down.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, mEye.getWidth() / 2, 0,
				mEye.getHeight() / 2.0f);
		translateAnimation.setDuration(300);
		translateAnimation.setStartOffset(500);
		// The single reverse repeat brings the eyeball back, and without fillAfter it rests at its
		// start afterwards.
		translateAnimation.setRepeatCount(1);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		mEye.startAnimation(translateAnimation);
	}
	
	public void startAnimation2() {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, mEye.getWidth() / 3.2f, 0,
				mEye.getHeight() / 1.8f);
		// fillAfter keeps the eyeball at the shifted spot, width / 3.2 and height / 1.8, once the
		// 300 ms move ends.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		mEye.startAnimation(translateAnimation);
	}
}
