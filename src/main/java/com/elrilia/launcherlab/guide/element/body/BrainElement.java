/*
 * Shows the brain image inside the body, sized from its own drawable.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

@SuppressLint("ViewConstructor")
public class BrainElement extends ElementView {

	public BrainElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		
		init();
	}
	
	private void init() {
		setId(18);
		
		Drawable brainBg = getResources().getDrawable(R.drawable.guide_brain);
		setBackgroundDrawable(brainBg);
		
		float w = 0.4f;
		// Height is derived from the brain drawable and the fixed 0.4 width, so a different image
		// changes h but not w.
		float h = getHPercent(brainBg, w, getContext());
		
        // x 0.3 with w 0.4 leaves 0.3 on each side, since 0.3 + 0.4 + 0.3 = 1.
        float x = 0.3f;
        float y = 0.09f;
        setLayoutParams(new ElementLayoutParams(x, y, w, h,
                0));
	}

}
