/*
 * Left-hand image for LeftHandGroupElement. Its drawable is the background, and it spans the
 * group's full width, starting 10% left of the group. It sits 55% down, tilted 70 degrees, with
 * its height percent from getHPercent with that drawable.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class LeftHandElement extends ElementView {
	
	public LeftHandElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init(){
		Drawable d = getResources().getDrawable(R.drawable.guide_hand_a_l);
		setBackgroundDrawable(d);
		
		float wPercent = 1f;
		float hPercent = getHPercent(d, wPercent, getContext());
		float xPercent = -0.1f;
		float yPercent = 0.55f;
		
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
		
		setRotation(70);
	}
	
}
