/*
 * Draws a circle centered in the view with a radius of half its height. It stays hidden until
 * startAnimation makes it visible and grows it from nothing to full size.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.elrilia.launcherlab.guide.element.ElementView;

public class SmallCircleElement extends ElementView {

	private Paint mPaint = null;
	private float mHWPercent = 1;
	
	public SmallCircleElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(0xffc44182);
		mPaint.setAntiAlias(true);
		setLayoutParams(new ElementLayoutParams(-0.2f, -0.1f, 0.9f,
				getHPercent(mHWPercent, 0.9f, getContext()), 0));
		// Calling resetState here makes the newly built view start out hidden.
		resetState();
	}
	
	
	
	@Override
	public void resetState() {
		setVisibility(INVISIBLE);
		super.resetState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mPaint.setStrokeWidth(2);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2,
				mPaint);
	}

	@Override
	public void startAnimation() {
		setVisibility(VISIBLE);
		// The pivot is the view's current center in pixels, read at call time, so the view should
		// already be laid out. The scale runs from 0 to 1 on both axes, starts after 300 ms and
		// lasts 800 ms.
		ScaleAnimation scaleAnimation  = new ScaleAnimation(0,1,0,1,getWidth()/2,getHeight()/2);
		scaleAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
		scaleAnimation.setDuration(800);
		scaleAnimation.setStartOffset(300);
		startAnimation(scaleAnimation);
	}

}
