/*
 * Shows the first slogan image as the background of a view with id 10, 70% of the parent's width,
 * with its height taken from the image's proportion.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: Slogan 01
 */
public class Slogan01Element extends ElementView {

	public Slogan01Element(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(10);
		
		Drawable funnelDrawable = getResources().getDrawable(R.drawable.guide_slogan_01);
		setBackgroundDrawable(funnelDrawable);
		
		// set layout
		float x = 0.15f;
		// 0.15 + 0.70 leaves 0.15 on the right, which centres it.
		float w = 0.70f;
		float h = getHPercent(funnelDrawable, w, getContext());
		float y = 0.12f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
	}

}
