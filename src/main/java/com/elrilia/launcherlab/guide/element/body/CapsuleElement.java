/*
 * Shows the capsule image, the first child BodyElement adds and so the lowest layer of the body.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

@SuppressLint("ViewConstructor")
public class CapsuleElement extends ElementView {

	public CapsuleElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init() {
		setId(17);
		
		Drawable mCapsuleBg = getResources().getDrawable(R.drawable.guide_capsule);
		setBackgroundDrawable(mCapsuleBg);
		
		float w = 0.55f;
		float h = getHPercent(mCapsuleBg, w, getContext());
		
		// x 0.225 with w 0.55 leaves 0.225 on each side, since 0.225 + 0.55 + 0.225 = 1, centring
		// the capsule horizontally.
		float x = 0.225f;
		float y = 0.03f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h, 0));
	}

}
