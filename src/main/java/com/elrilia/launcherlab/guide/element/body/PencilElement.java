/*
 * Pencil image 15% of the parent's width at (45%, 55%), with its drawable as background and a −30
 * degree resting tilt. LeftHandGroupElement.doRecord later replaces that rotation with its −40 to
 * −20 degree rock.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class PencilElement extends ElementView {

	public PencilElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init(){
		setId(23);
		Drawable d = getResources().getDrawable(R.drawable.guide_pencil);
		setBackgroundDrawable(d);
		
		float wPercent = 0.15f;
		float hPercent = getHPercent(d, wPercent, getContext());
		float xPercent = 0.45f;
		float yPercent = 0.55f;
		
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
		
		setRotation(-30);
	}
	
}
