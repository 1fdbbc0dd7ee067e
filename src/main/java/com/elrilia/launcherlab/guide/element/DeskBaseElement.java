/*
 * Places the base image centred across the middle 66% of the page width and flush with the page
 * bottom.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 *
 * 描述：平板电脑的底部
 */
public class DeskBaseElement extends ElementView {
	
	
	public DeskBaseElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init() {
		setId(ElementID.BASE);
		Drawable baseDrawable = getResources().getDrawable(R.drawable.guide_base);
		setBackgroundDrawable(baseDrawable);
		float xPercent = 0.17f;
		float wPercent = 0.66f;
		// Height follows the bitmap's aspect; 1 - hPercent pins the bottom edge to the page
		// bottom, and 0.17 + 0.66 + 0.17 = 1 centres it.
		float hPercent = getHPercent(baseDrawable, wPercent, getContext());
		float yPercent = 1.0f - hPercent;
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
	}
}
