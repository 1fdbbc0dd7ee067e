/*
 * Leg image 4.5% of the parent's width, bottom-aligned by y = 1 − height at 41% across. The leg
 * drawable is the background and is also passed to getHPercent to get the height percent.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class LeftLegElement extends ElementView {
	
	public LeftLegElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init(){
		setId(19);
		Drawable d = getResources().getDrawable(R.drawable.guide_leg);
		setBackgroundDrawable(d);
		
		float wPercent = 0.045f;
		float hPercent = getHPercent(d, wPercent, getContext());
		float xPercent = 0.41f;
		float yPercent = 1.0f - hPercent;
		
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
		
	}
	
}
