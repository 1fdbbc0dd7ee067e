/*
 * Builds the first guide page from a slogan and a lamp element that fill the whole parent. The
 * page has no entry animation of its own, so startAnimation only passes control on to the
 * callback.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;

public class GuidePageOne extends ElementView {

	public GuidePageOne(Context context, float percent) {
		super(context, percent);
		init();		
	}

	private void init() {
		this.setId(0);
		float l = 0.0F;
		float t = 0.0F;
		float w = 1.0F;
		float h = 1.0f;
		this.setLayoutParams(new ElementLayoutParams(l, t, w, h, 0));
		// slogan
		ElementView v = new Slogan01Element(getContext(), mParentHWPercent);
		addView(v);
		
		// lamp element
		ElementView lamp = new LampElement(getContext(), mParentHWPercent);
		addView(lamp);
	}
	
	@Override
	public void startAnimation(Runnable comRunnable) {
		// nothing to animate here, just run the comRunnable
		if (comRunnable != null) {
			comRunnable.run();
		}
	}
}
