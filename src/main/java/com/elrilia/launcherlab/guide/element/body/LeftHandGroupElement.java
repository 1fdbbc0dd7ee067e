/*
 * Groups the left hand and the pencil in a narrow view four times as tall as it is wide, and
 * animates the whole group. startAnimation plays one nod down to −50 degrees and back. doRecord
 * swings the group into a writing pose and starts an endless pencil rock on the child. That rock
 * is kept so the attach and detach hooks can resume or stop it.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;

import com.elrilia.launcherlab.guide.element.ElementView;

public class LeftHandGroupElement extends ElementView {
	private PencilElement mPencil;
	/**
	 * The pencil-rocking animator from the latest doRecord call; it stays null until doRecord
	 * runs.
	 */
	private ValueAnimator mReportVa;
	
	// height / width ratio
	private float mHWPercent = 4f;
	
	public LeftHandGroupElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init(){
		setId(21);
		
		float wPercent = 0.28f;
		float hPercent = getHPercent(mHWPercent, wPercent, getContext());
		float xPercent = 0.05f;
		float yPercent = 0.32f;
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
		
		// The children receive this group's ratio of 4 as their parent ratio. The pencil is added
		// after the hand, so it draws on top.
		ElementView leftHand = new LeftHandElement(getContext(), mHWPercent);
		addView(leftHand);
		
		mPencil = new PencilElement(getContext(), mHWPercent);
		addView(mPencil);
	}
	
	@Override
	public void startAnimation() {
        // va turns the group 0→−50 degrees, then va1 turns it back. before() starts va1 only after
        // va ends, and each keeps its own 500 ms delay. The result is a 500 ms wait, 300 ms down,
        // a 500 ms hold and 300 ms back.
        ValueAnimator va = new ValueAnimator();
        va.setFloatValues(0, 1);
        va.setDuration(300);
        va.setStartDelay(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				// rotate -50
				float rota = 0;
				rota += -50*r;
				setRotation(rota);
			}
		});
        
        ValueAnimator va1 = new ValueAnimator();
        va1.setFloatValues(0, 1);
        va1.setDuration(300);
        va1.setStartDelay(500);
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				// rotate +50
				float rota = -50;
				rota += 50*r;
				setRotation(rota);
			}
		});
        
        AnimatorSet set = new AnimatorSet();
        set.play(va).before(va1);
        set.play(va1);
        set.start();
	}
	
	// 书写记录
	public void doRecord(){
		// The width is divided as an int before widening, so a width of 202 gives newX 50 and newY
		// 25. Before layout the width is 0, so only the rotation happens.
		final float newX = getWidth()/4;
		final float newY = getWidth()/8;
		ValueAnimator va = new ValueAnimator();
        va.setFloatValues(0, 1);
        va.setDuration(300);
        // The group always starts from 0 rather than its current pose, and it stays at −40 degrees
        // and (newX, newY) afterwards.
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float rota = 0;
				rota += -40*r;
				setRotation(rota);
				
				float x = 0;
				x += (newX - 0)*r;
				setTranslationX(x);
				
				float y = 0;
				y += (newY - 0)*r;
				setTranslationY(y);
			}
		});
        va.start();
        
        // Pencil rocks between -40 and -20 degrees without end, starting 400 ms after the call. The
        // previous rocking animator is cancelled and replaced by this one.
        if (mReportVa != null) {
            mReportVa.cancel();
        }
        ValueAnimator reportVa = new ValueAnimator();
        reportVa.setFloatValues(0, 1);
        reportVa.setRepeatCount(ValueAnimator.INFINITE);
        reportVa.setRepeatMode(ValueAnimator.REVERSE);
        reportVa.setStartDelay(400);
        reportVa.setDuration(300);
        reportVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float rota = -40;
				rota += 20*r;
				mPencil.setRotation(rota);
			}
		});
        reportVa.start();
        mReportVa = reportVa;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the rock after reattachment, but only once doRecord has created it. The restart
		// waits the 400 ms delay again.
		if (mReportVa != null && !mReportVa.isStarted()) {
			mReportVa.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The animator is cancelled but kept, so onAttachedToWindow can start it again.
		if (mReportVa != null) {
			mReportVa.cancel();
		}
		super.onDetachedFromWindow();
	}
}
