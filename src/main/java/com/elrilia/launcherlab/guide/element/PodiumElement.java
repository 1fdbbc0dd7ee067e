/*
 * Builds the bottom podium: a full-width strip anchored to the parent's bottom and split into
 * three coloured blocks covering 0.28, 0.44 and 0.28 of its width. resetState hides each block by
 * moving it down by its own height. startAnimation then slides all three blocks back up together
 * over 400 ms. The first hide waits for layout, because the heights are zero before that.
 */
package com.elrilia.launcherlab.guide.element;

import android.animation.ValueAnimator;
import android.content.Context;

/**
 * <br>类描述: 底部展台
 */
public class PodiumElement extends ElementView {

	private ElementView mPodium1;
	private ElementView mPodium2;
	private ElementView mPodium3;
	/**
	 * A fixed height-to-width proportion for the strip, used where the other elements take theirs
	 * from a drawable.
	 */
	private float mHWPercent = 0.31f;
	private Runnable mComRunnable;
	
	public PodiumElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		float x = 0;
		float w = 1;
		float h = getHPercent(mHWPercent, w, getContext());
		float y = 1.0f - h;
		setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		
		mPodium1 = new ElementView(getContext(), mHWPercent);
		mPodium1.setBackgroundColor(0xff89bd3f);
		x = 0;
		w = 0.28f;
		h = mPodium1.getHPercent(0.7f, w, getContext());
		y = 1.0f - h;
		mPodium1.setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		addView(mPodium1);
		
		mPodium2 = new ElementView(getContext(), mHWPercent);
		mPodium2.setBackgroundColor(0xfff5783a);
		x = 0.28f;
		w = 0.44f;
		h = mPodium2.getHPercent(0.7f, w, getContext());
		y = 1.0f - h;
		mPodium2.setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		addView(mPodium2);
		
		mPodium3 = new ElementView(getContext(), mHWPercent);
		mPodium3.setBackgroundColor(0xffefeee9);
		x = 0.72f;
		w = 0.28f;
		// Uses a lower ratio than the other two blocks, so the right block is shorter.
		h = mPodium3.getHPercent(0.6f, w, getContext());
		y = 1.0f - h;
		mPodium3.setLayoutParams(new ElementLayoutParams(x, y, w, h,0));
		addView(mPodium3);
		
		// 首次布局后把展台移到初始位置
		mComRunnable = new Runnable() {
			
			@Override
			public void run() {
				resetState();
			}
		};
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs only once, because the runnable is cleared; later layouts therefore do not snap the
		// blocks back down.
		if(null != mComRunnable){
			mComRunnable.run();
			mComRunnable = null;
		}
	}
	
	@Override
	public void startAnimation(){
		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0f, 1f);
	    va.setDuration(400);
	    
	    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    	@Override
	    	public void onAnimationUpdate(ValueAnimator animation) {
	    		float animatedValue = (Float) animation.getAnimatedValue();
	    		// The offset shrinks from the full height to zero; a 200-pixel block at fraction
	    		// 0.25 sits 150 pixels down.
	    		float tmp = mPodium1.getHeight() - mPodium1.getHeight()* animatedValue;
	    		mPodium1.setTranslationY(tmp);
	    		tmp = mPodium2.getHeight() - mPodium2.getHeight()* animatedValue;
	    		mPodium2.setTranslationY(tmp);
	    		tmp = mPodium3.getHeight() - mPodium3.getHeight()* animatedValue;
	    		mPodium3.setTranslationY(tmp);
	    	}
	    });
	    
	    va.start();
	}
	
	@Override
	public void resetState() {
		mPodium1.setTranslationY(mPodium1.getHeight());
		mPodium2.setTranslationY(mPodium2.getHeight());
		mPodium3.setTranslationY(mPodium3.getHeight());
		
		super.resetState();
	}
	
}
