/*
 * Right-hand image for RightHandGroupElement: 80% of the parent's width at (30%, 20%), with its
 * drawable as background and its height percent from getHPercent with it. It is tilted −70
 * degrees, the opposite of the left hand's +70.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class RightHandElement extends ElementView {
	
	public RightHandElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init(){
		Drawable d = getResources().getDrawable(R.drawable.guide_hand_a_r);
		setBackgroundDrawable(d);
		
		float wPercent = 0.8f;
		float hPercent = getHPercent(d, wPercent, getContext());
		float xPercent = 0.3f;
		float yPercent = 0.2f;
		
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
		
		setRotation(-70);
	}
}
