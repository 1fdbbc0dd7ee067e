/*
 * Builds the fourth guide page: a slogan, a podium, an award, three flash sparkles and two
 * figures, with everything except the slogan and podium hidden at first. startAnimation starts the
 * podium and hands a callback to the phone set through setPhone. When the phone runs that
 * callback, the award drops in and the figures slide in from both sides. 700 ms later the flashes
 * start pulsing, the page is marked done, the next button in GuideActivity is enabled and the
 * caller's callback runs. setPhone must be called before startAnimation, which dereferences
 * mPhone.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.GuideActivity;
import com.elrilia.launcherlab.guide.element.body.HumanLeft;
import com.elrilia.launcherlab.guide.element.body.HumanRight;
import com.elrilia.launcherlab.guide.element.phone.PhoneElement;

public class GuidePageFour extends ElementView {
	private PhoneElement mPhone;
	private PodiumElement mPodium;
	private ElementView mAward;
	private ElementView mFlash1;
	private ElementView mFlash2;
	private ElementView mFlash3;
	private ElementView mHumanLeft;
	private ElementView mHumanRight;
	
	
	public GuidePageFour(Context context, float percent) {
		super(context, percent);
		init();
	}

	private void init() {
		this.setId(2);
		float l = 0.0F;
		float t = 0.0F;
		float w = 1.0F;
		float h = 1.0f;
		this.setLayoutParams(new ElementLayoutParams(l, t, w, h, 3));
		
		// slogan
		ElementView v = new Slogan04Element(getContext(), mParentHWPercent);
		addView(v);
		
		mPodium = new PodiumElement(getContext(), mParentHWPercent);
		addView(mPodium);
		
		mAward = new ElementView(getContext(), mParentHWPercent);
		Drawable d = getResources().getDrawable(R.drawable.guide_award);
		mAward.setBackgroundDrawable(d);
		l = 0.305F;
		w = 0.39f;
		h = mAward.getHPercent(d, w, getContext());
		t = 0.62f;
		mAward.setLayoutParams(new ElementLayoutParams(l, t, w, h, 0));
		addView(mAward);
		mAward.setVisibility(INVISIBLE);
		
		// One drawable is shared by all three flashes. Each flash gets its own view and position
		// but the same width, 0.13.
		Drawable dflash = getResources().getDrawable(R.drawable.guide_flash);
		mFlash1 = new ElementView(getContext(), mParentHWPercent);
		mFlash1.setBackgroundDrawable(dflash);
		l = 0.18f;
		w = 0.13f;
		h = mFlash1.getHPercent(dflash, w, getContext());
		t = 0.20f;
		mFlash1.setLayoutParams(new ElementLayoutParams(l, t, w, h, 0));
		addView(mFlash1);
		mFlash1.setVisibility(INVISIBLE);
		
		mFlash2 = new ElementView(getContext(), mParentHWPercent);
		mFlash2.setBackgroundDrawable(dflash);
		l = 0.22f;
		w = 0.13f;
		h = mFlash2.getHPercent(dflash, w, getContext());
		t = 0.57f;
		mFlash2.setLayoutParams(new ElementLayoutParams(l, t, w, h, 0));
		addView(mFlash2);
		mFlash2.setVisibility(INVISIBLE);
		
		mFlash3 = new ElementView(getContext(), mParentHWPercent);
		mFlash3.setBackgroundDrawable(dflash);
		l = 0.65f;
		w = 0.13f;
		h = mFlash3.getHPercent(dflash, w, getContext());
		t = 0.43f;
		mFlash3.setLayoutParams(new ElementLayoutParams(l, t, w, h, 0));
		addView(mFlash3);
		mFlash3.setVisibility(INVISIBLE);
		
		mHumanLeft = new HumanLeft(getContext(), mParentHWPercent);
		addView(mHumanLeft);
		mHumanLeft.setVisibility(INVISIBLE);

		mHumanRight = new HumanRight(getContext(), mParentHWPercent);
		addView(mHumanRight);
		mHumanRight.setVisibility(INVISIBLE);
	}

	public void setPhone(PhoneElement phone) {
		mPhone = phone;
	}
	
	@Override
	public void startAnimation(final Runnable comRunnable) {
		// Once the sequence has finished, mAnimationState is 1 and repeat calls do nothing.
		if (mAnimationState == 1) {
			return;
		}
		
		mPodium.startAnimation();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mAward.setVisibility(VISIBLE);
				// The award starts one full page height above its final spot and drops into place.
				// With the 400 ms offset and 600 ms duration, it lands 1000 ms after the phone
				// runs this callback.
				TranslateAnimation ani = new TranslateAnimation(0, 0, -getHeight(), 0);
				ani.setInterpolator(new OvershootInterpolator(1.0f));
				ani.setDuration(600);
				ani.setStartOffset(400);
				mAward.startAnimation(ani);
				
				mHumanLeft.setVisibility(VISIBLE);
				// The two figures slide in from half a page width to the left and right. Both are
				// delayed 300 ms and last 400 ms, so they settle at 700 ms.
				TranslateAnimation ania = new TranslateAnimation(-getWidth()/2, 0, 0, 0);
				ania.setDuration(400);
				ania.setStartOffset(300);
				mHumanLeft.startAnimation(ania);		
				
				mHumanRight.setVisibility(VISIBLE);
				TranslateAnimation aniaa = new TranslateAnimation(getWidth()/2, 0, 0, 0);
				aniaa.setDuration(400);
				aniaa.setStartOffset(300);
				mHumanRight.startAnimation(aniaa);
				
				// Scheduled for 700 ms, when the figures have arrived. The award is still moving
				// until 1000 ms.
				postDelayed(new Runnable() {
					public void run() {
						startFlashsAnimation();
						mAnimationState = 1;
						GuideActivity.sNext.setEnabled(true);
						GuideActivity.sNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.opening_page_next));
						if (comRunnable != null) {
							comRunnable.run();
						}
					}
				}, 700);
			}
		};
		
		mPhone.startAnimation(runnable);
	}
	
	/**
	 * Each flash scales from nothing to full size about its own centre and back again, forever,
	 * and the 0, 300 and 500 ms offsets stagger the three pulses. The pivots come from the views'
	 * current sizes, so this must run after layout, as it does when called from startAnimation's
	 * callback.
	 */
	public void startFlashsAnimation() {
		// Flash1
		ScaleAnimation sa = new ScaleAnimation(0, 1.0f, 0, 1.0f, mFlash1.getWidth()/2, mFlash1.getHeight()/2); 
		sa.setRepeatCount(Animation.INFINITE);
		sa.setRepeatMode(Animation.REVERSE);
		int duration = 400;
		sa.setDuration(duration);
		mFlash1.startAnimation(sa);
		
		// Flash2
		ScaleAnimation sa2 = new ScaleAnimation(0, 1.0f, 0, 1.0f, mFlash2.getWidth()/2, mFlash2.getHeight()/2); 
		sa2.setRepeatCount(Animation.INFINITE);
		sa2.setRepeatMode(Animation.REVERSE);
		sa2.setDuration(duration);
		sa2.setStartOffset(300);
		mFlash2.startAnimation(sa2);
		
		// Flash3
		ScaleAnimation sa3 = new ScaleAnimation(0, 1.0f, 0, 1.0f, mFlash3.getWidth()/2, mFlash3.getHeight()/2); 
		sa3.setRepeatCount(Animation.INFINITE);
		sa3.setRepeatMode(Animation.REVERSE);
		sa3.setDuration(duration);
		sa3.setStartOffset(500);
		mFlash3.startAnimation(sa3);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	
}
