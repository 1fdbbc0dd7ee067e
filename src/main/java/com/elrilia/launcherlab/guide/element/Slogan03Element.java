/*
 * Shows the third slogan image as the background of a view with id 12, 40% of the parent's width,
 * with its height following the image's proportion.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: Slogan 03
 */
public class Slogan03Element extends ElementView {

	public Slogan03Element(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(12);
		
		Drawable funnelDrawable = getResources().getDrawable(R.drawable.guide_slogan_03);
		setBackgroundDrawable(funnelDrawable);
		
		// set layout
		float x = 0.3f;
		// 0.3 + 0.40 leaves 0.3 on each side, which centres it horizontally.
		float w = 0.40f;
		float h = getHPercent(funnelDrawable, w, getContext());
		float y = 0.12f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
	}

}
