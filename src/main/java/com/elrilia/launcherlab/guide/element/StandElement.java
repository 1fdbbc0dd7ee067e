/*
 * Builds the stand with id 7, anchored to the parent's bottom, and paints its image after the
 * children so that the image covers them.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: 展台
 */
public class StandElement extends ElementView {

	private Drawable mBgDrawable;
	public StandElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(7);
		// load stand drawable
		Drawable standDrawable = getResources().getDrawable(R.drawable.guide_stand);
		mBgDrawable = standDrawable;
		// set layout
		float x = 0.16f;
		float w = 0.64f;
		float h = getHPercent(standDrawable, w, getContext());
		float y = 1.0f - h;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 展台绘制在子view之上
		mBgDrawable.setBounds(0, 0, getWidth(), getHeight());
		mBgDrawable.draw(canvas);
	}
	
}
