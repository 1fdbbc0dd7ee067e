/*
 * Shows the first image of the fifth slogan as the background of a view with id 14, placed lower
 * than the other slogans at y 0.62.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: Slogan 05
 */
public class Slogan05Element extends ElementView {

	public Slogan05Element(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(14);
		
		Drawable funnelDrawable = getResources().getDrawable(R.drawable.guide_slogan_05_a);
		setBackgroundDrawable(funnelDrawable);
		
		// set layout
		float x = 0.18f;
		// 0.18 + 0.64 leaves 0.18 on each side, which centres it horizontally.
		float w = 0.64f;
		float h = getHPercent(funnelDrawable, w, getContext());
		float y = 0.62f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
	}

}
