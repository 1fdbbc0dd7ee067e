/*
 * Builds a lab icon that rocks between random angles while bobbing up and down. One ValueAnimator
 * drives the rotation. Each time it ends, its listener picks a new target angle and a new
 * duration, then posts a Runnable that restarts the same animator, so the rocking never stops. A
 * separate, endlessly repeating TranslateAnimation provides the vertical float.
 */
package com.elrilia.launcherlab.guide.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: Lab图标view
 * <br>功能详细描述:随机角度来回旋转，同时上下浮动
 */
public class LabIconElement extends ElementView {

	float mOldRota = 0;
	float mNewRota = 35;
	float mOldTranslationY = -10;
	float mNewTranslationY = 10;
	public LabIconElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		Drawable drawable = getResources().getDrawable(R.drawable.guide_lab_icon_s);
		setBackgroundDrawable(drawable);
		
		float x = 0.37f;
		float w = 0.20f;
		float h = getHPercent(drawable, w, getContext());
		// Puts the icon's bottom edge 0.44 above the parent's bottom, in the same fractional units
		// as h.
		float y = 1.0f - h - 0.44f;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
		toTesting();
	}
	
	/**
	 * 组合动画
	 */
	private void toTesting(){
		final ValueAnimator va = new ValueAnimator();
	    va.setFloatValues(0f,1f);
	    va.setDuration(600);
	    va.setInterpolator(new AccelerateDecelerateInterpolator());
	    
	    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				// Linear blend on the eased fraction; the first run goes from 0 to 35 degrees.
				float rota = mOldRota  + ((mNewRota  - mOldRota) * r);
				setRotation(rota);
			}
		});
	    
	    final Runnable runnbale = new Runnable(){
	    	@Override
	    	public void run() {
	    		va.start();
	    	}
	    };
	    
  	    va.addListener(new AnimatorListenerAdapter() {
  	    	@Override
  	    	public void onAnimationEnd(Animator animation){
  	    		double random = Math.random();
  	    		// The new target lies in [-35, 35). If it is within 30 degrees of the current
  	    		// angle, it becomes current + 30; for example, current 10 with target 7 becomes
  	    		// 40.
  	    		mNewRota  = (float)(random*70 - 35) ;
  	    		mOldRota  = getRotation();
  	    		float abs = Math.abs(mNewRota  - mOldRota);
  	    		if(abs < 30){
  	    			mNewRota  = mOldRota + 30;
  	    		}
  	    		// Eight milliseconds per degree, with a floor of 300: a 30-degree swing gives 240,
  	    		// raised to 300, and a 45-degree swing gives 360.
  	    		int duration = (int)(Math.abs(mNewRota  - mOldRota) * 400/50);
  	    		if(duration < 300){
  	    			duration = 300;
  	    		}
  	    		va.setDuration(duration);
  	    		postDelayed(runnbale, 20);
  	    	}
	    });
  	    	    
	    va.start();
	    
	    // Moves from -5 to +5 pixels and back every 600 ms, indefinitely and independently of the
	    // rotation loop.
	    TranslateAnimation anim = new TranslateAnimation(0, 0, -5, 5);
	    anim.setDuration(600);
	    anim.setRepeatCount(Animation.INFINITE);
	    anim.setRepeatMode(Animation.REVERSE);
	    startAnimation(anim);
	}

}
