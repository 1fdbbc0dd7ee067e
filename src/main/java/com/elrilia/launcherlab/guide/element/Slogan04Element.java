/*
 * Shows the fourth slogan image as the background of a view with id 13, half the parent's width,
 * with its height following the image's proportion.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: Slogan 04
 */
public class Slogan04Element extends ElementView {

	public Slogan04Element(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(13);
		
		Drawable funnelDrawable = getResources().getDrawable(R.drawable.guide_slogan_04);
		setBackgroundDrawable(funnelDrawable);
		
		// set layout
		float x = 0.25f;
		// 0.25 + 0.50 leaves 0.25 on each side, which centres it horizontally.
		float w = 0.50f;
		float h = getHPercent(funnelDrawable, w, getContext());
		float y = 0.12f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
	}

}
