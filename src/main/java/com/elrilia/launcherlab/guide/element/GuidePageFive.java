/*
 * Builds the last guide page: a lab icon and two slogans, with the icon and the second slogan
 * hidden until startAnimation runs. A call spins the icon a full turn with overshoot while it
 * scales up. When the spin ends, it shows the second slogan and swings it from -60° to upright,
 * marks the page done, shows the replay control and enables the next button in GuideActivity. Once
 * mAnimationState is 1, further calls return at once.
 */
package com.elrilia.launcherlab.guide.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.GuideActivity;

public class GuidePageFive extends ElementView {
	private ElementView mSlogan05a;
	private ElementView mSlogan05b;
	private ElementView mLabIcon;
	
	public GuidePageFive(Context context, float percent) {
		super(context, percent);
		init();
	}

	
	private void init() {
		this.setId(4);
		float l = 0.0F;
		float t = 0.0F;
		float w = 1.0F;
		float h = 1.0f;
		this.setLayoutParams(new ElementLayoutParams(l, t, w, h, 4));
		
		// lab icon
		mLabIcon = new ElementView(getContext(), mParentHWPercent);
		Drawable d = getResources().getDrawable(R.drawable.guide_lab_icon_l);
		mLabIcon.setBackgroundDrawable(d);
		mLabIcon.setVisibility(INVISIBLE);
		l = 0.30F;
		w = 0.4f;
		h = mLabIcon.getHPercent(d, w, getContext());
		t = 0.32f;
		mLabIcon.setLayoutParams(new ElementLayoutParams(l, t, w, h, 0));
		addView(mLabIcon);
		
		mSlogan05a = new Slogan05Element(getContext(), mParentHWPercent);
		addView(mSlogan05a);
			
		mSlogan05b = new Slogan05bElement(getContext(), mParentHWPercent);
		addView(mSlogan05b);
		// The slogan is pre-rotated to -60°, the value the swing starts from, so it does not jump
		// when it becomes visible.
		mSlogan05b.setRotation(-60.0f);
		mSlogan05b.setVisibility(INVISIBLE);
	}

	@Override
	public void startAnimation(Runnable comRunnable) {
		if (mAnimationState == 1) {
			return;
		}
		
		mLabIcon.setVisibility(View.VISIBLE);
		final float oldR = 0.0f;
		final float newR = 360.0f;
		ValueAnimator va1 = new ValueAnimator();
		// OvershootInterpolator lets r go past 1 before settling, so the icon turns beyond 360°
		// and then comes back to a full turn. For example, r = 1.1 gives 396°.
		va1.setInterpolator(new OvershootInterpolator(4.0F));
		va1.setFloatValues(0.0f, 1.0f);
		va1.setDuration(800);
		va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float rota = oldR + (newR - oldR) * r;
				mLabIcon.setRotation(rota);
			}
		});
		va1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs only after the 800 ms spin, so the slogan swing follows the icon rather
				// than overlapping it.
				mSlogan05b.setVisibility(View.VISIBLE);
				
				final float oldRot = -60.0f;
				final float newRot = 0.0f;
				mSlogan05b.getRotation();
				Interpolator interpolator = InterpolatorFactory.getInterpolator(8, 0, new float[] { 0.25f, 0.05f });
				ValueAnimator va1 = new ValueAnimator();
				va1.setInterpolator(interpolator);
				va1.setFloatValues(0.0f, 1.0f);
				va1.setDuration(1000);
				va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float) animation.getAnimatedValue();
						float rota = oldRot + (newRot - oldRot) * r;
						mSlogan05b.setRotation(rota);
					}
				});
				va1.start();
				// The state is set when the swing starts, not when it ends, so the replay and next
				// controls appear while the slogan is still turning.
				mAnimationState = 1;
				GuideActivity.sReplay.setVisibility(VISIBLE);
				GuideActivity.sNext.setEnabled(true);
				GuideActivity.sNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.opening_page_next));
			}
		});
		va1.start();
		
		final float oldS = 0.0f;
		final float newS = 1.0f;
		// Started right after va1, so the 200 ms scale from 0 to 1 runs alongside the first
		// quarter of the spin.
		ValueAnimator va2 = new ValueAnimator();
		va2.setFloatValues(0.0f, 1.0f);
		va2.setDuration(200);
		va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float scale = oldS + (newS - oldS) * r;
				mLabIcon.setScaleX(scale);
				mLabIcon.setScaleY(scale);
			}
		});
		va2.start();
		
		
	}
	
	

}
