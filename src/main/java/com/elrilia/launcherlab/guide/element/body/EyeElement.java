/*
 * Draws the eyeball image inside an eye group, which creates one and slides it with translate
 * animations.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

@SuppressLint("ViewConstructor")
public class EyeElement extends ElementView {

	public EyeElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);

		init();
	}

	/**
	 * init is public and also run by the constructor, so calling it again reloads the drawable and
	 * replaces the layout params.
	 */
	public void init() {
		Drawable mEyeBall = getResources().getDrawable(R.drawable.guide_dr_brain_capsule_eye_ball);
		setBackgroundDrawable(mEyeBall);
		
		float w = 0.55f;
		float h = getHPercent(mEyeBall, w, getContext());
		
		float x = 0.07f;
		float y = 0.12f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));
	}

}
