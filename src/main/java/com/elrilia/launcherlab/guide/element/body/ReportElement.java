/*
 * Report image for RightHandGroupElement: 60% of the parent's width at (17%, 22%), with its
 * drawable as background and a −30 degree turn. The height percent comes from getHPercent with
 * that drawable.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class ReportElement extends ElementView {

	public ReportElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init(){
		setId(24);
		Drawable d = getResources().getDrawable(R.drawable.guide_report);
		setBackgroundDrawable(d);
		
		float wPercent = 0.6f;
		float hPercent = getHPercent(d, wPercent, getContext());
		float xPercent = 0.17f;
		float yPercent = 0.22f;
		
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
		
		setRotation(-30);
	}
	
}
