/*
 * Draws a funnel with a liquid child inside it and animates the liquid draining. dispatchDraw
 * clips the children to the band from mClipRectT down to the bottom, then paints the funnel
 * drawable on top by hand so the funnel covers the liquid. startAnimation moves mClipRectT from
 * half to three quarters of the height and invalidates on each step, which shrinks the visible
 * liquid.
 */
package com.elrilia.launcherlab.guide.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;

public class FunnelElement extends ElementView {
	private ElementView mLiquid;
	private Drawable mFunnelDrawable;
	private int mClipRectT = 0;
	
	public FunnelElement(Context context, float percent) {
		super(context, percent);
		init();		
	}
	
	private void init() {
		this.setId(9);
		float mLeftPercent = 0.19f;
		float mTopPercent = 0.2f;
		float mWidthPrecent = 0.3f;
		float mHeightPercent;
		mFunnelDrawable = getResources().getDrawable(R.drawable.guide_funnel);
		mHeightPercent = getHPercent(mFunnelDrawable, mWidthPrecent, getContext());
		this.setLayoutParams(new ElementLayoutParams(mLeftPercent, mTopPercent, mWidthPrecent, mHeightPercent, 0));
		
		// The liquid is sized against the funnel drawable through getHWPrecent rather than against
		// the page, since it is laid out as a child of this view.
		mLiquid = new ElementView(this.getContext(), this.getHWPrecent(mFunnelDrawable));
		Drawable drawable = getResources().getDrawable(R.drawable.guide_liquid);
		mLiquid.setBackgroundDrawable(drawable);
		mLeftPercent = 0.59f;
		mWidthPrecent = 0.20f;
		mHeightPercent = mLiquid.getHPercent(drawable, mWidthPrecent, getContext());
		mTopPercent = 0.39f + 0.1f;
		mLiquid.setLayoutParams(new ElementLayoutParams(mLeftPercent, mTopPercent, mWidthPrecent, mHeightPercent, 0));
		
		addView(mLiquid);
		resetState();
	}

	@Override
	public void resetState() {
		mClipRectT = this.getHeight() / 2;
		super.resetState();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Before layout, resetState leaves mClipRectT at 0, so this clamp still clips away the top
		// half. A height of 400 gives a clip top of 200.
		if (mClipRectT < this.getHeight()/2) {
			mClipRectT = this.getHeight()/2;
		}
		canvas.clipRect(0, mClipRectT, getWidth(), getHeight());
		super.dispatchDraw(canvas);
		canvas.restore();
		mFunnelDrawable.setBounds(0, 0, getWidth(), getHeight());
		mFunnelDrawable.draw(canvas);
	}
	
	@Override
	public void startAnimation() {
		// Both ends are read once, when the animation starts. For a height of 400, the clip top
		// moves from 200 to 300 over 600 ms.
		final int oldY = this.getHeight() / 2;
		final int newY = this.getHeight() * 3 / 4;
		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0.0f, 1.0f);
		va.setDuration(600);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				mClipRectT = (int) (oldY + (newY - oldY) * r);
				invalidate();
			}
		});
		va.start();
	}
	
	
}
