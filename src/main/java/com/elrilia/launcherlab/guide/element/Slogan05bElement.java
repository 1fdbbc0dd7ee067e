/*
 * Draws the second image of the fifth slogan by hand rather than as a background. The image fills
 * the lower half of the view at its own proportion from the left edge, and any children draw on
 * top of it.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: Slogan 05
 */
public class Slogan05bElement extends ElementView {

	private Drawable mBg;
	private float mHWPercent = 0.52f;
	
	public Slogan05bElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		mBg = getResources().getDrawable(R.drawable.guide_slogan_05_b);
		// set layout
		float x = 0.46f;
		float w = 0.46f;
		float h = getHPercent(mHWPercent, w, getContext());
		float y = 0.585f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 在下半部分按原图比例绘制
		int l = 0;
		int t = getHeight()/2;
		int b = t + getHeight()/2;
		// Keeps the bitmap's proportion, so mBg must be a BitmapDrawable or the cast throws; a
		// 300x150 bitmap in a 100-pixel half gets a width of 200.
		int tmp = ((BitmapDrawable) mBg).getBitmap().getWidth() * (b-t) / ((BitmapDrawable) mBg).getBitmap().getHeight();
		int r = l + tmp;
		mBg.setBounds(l, t, r, b);
		mBg.draw(canvas);
		
		super.dispatchDraw(canvas);
	}

}
