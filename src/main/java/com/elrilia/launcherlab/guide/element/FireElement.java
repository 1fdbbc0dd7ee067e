/*
 * Shows a flame image near the bottom of its parent and keeps it flickering with two scale
 * animations that repeat forever. The flicker starts from onSizeChanged because both animations
 * pivot on the view's current width and height, which are zero before layout.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.elrilia.launcherlab.R;

public class FireElement extends ElementView {

	public FireElement(Context context, float percent) {
		super(context, percent);
		
		init();
	}
	
	private void init() {
		this.setId(6);
		float mLeftPercent = 0.445f;
		float mTopPercent;
		float mWidthPrecent = 0.05f;
		float mHeightPercent;
		Drawable drawable = getResources().getDrawable(R.drawable.guide_fire);
		this.setBackgroundDrawable(drawable);
		mHeightPercent = this.getHPercent(drawable, mWidthPrecent, getContext());
		// The top is chosen so the flame's bottom edge sits 0.3 of the parent height above the
		// parent's bottom. For a height percent of 0.1, the top is 1 - 0.1 - 0.3 = 0.6 and the
		// bottom is 0.7.
		mTopPercent = 1 - mHeightPercent - 0.3f;
		this.setLayoutParams(new ElementLayoutParams(mLeftPercent, mTopPercent, mWidthPrecent, mHeightPercent, 0));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	public void toFireing() {
		AnimationSet set = new AnimationSet(false);
        // The pivot is the bottom centre, so the flame widens and stretches from its base. The 250
        // ms and 350 ms periods differ, so the two pulses drift out of step.
        ScaleAnimation widthScale = new ScaleAnimation(0.7f, 1.5f, 1.0f, 1.0f, this.getWidth()/2, this.getHeight());
        widthScale.setDuration(250);
        widthScale.setRepeatCount(-1);
        widthScale.setRepeatMode(Animation.REVERSE);
        ScaleAnimation heightScale = new ScaleAnimation(1.0f, 1.0f, 0.8f, 1.0f, this.getWidth()/2, this.getHeight());
        heightScale.setDuration(350);
        heightScale.setRepeatCount(-1);
        heightScale.setRepeatMode(Animation.REVERSE);
        set.addAnimation(widthScale);
        set.addAnimation(heightScale);
        set.setRepeatCount(-1);
        set.setRepeatMode(Animation.REVERSE);
        startAnimation(set);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		toFireing();
	}

}
