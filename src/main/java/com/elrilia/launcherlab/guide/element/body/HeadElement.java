/*
 * Assembles a head from four plain ElementViews: a capsule, a brain and two eye sockets, each
 * sized from its drawable and a fixed width. Every child is built with HWPERCENT as its parent
 * ratio. HumanLeft passes the same constant to getHPercent when sizing the head, so the two stay
 * in step. The brain and eye y values are offsets from capsuleY, so moving the capsule vertically
 * carries the others with it.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

@SuppressLint("ViewConstructor")
public class HeadElement extends ElementView{
	private ElementView mCapsule;
	private ElementView mBrain;
	private ElementView mLeftEye;
	private ElementView mRightEye;
	/**
	 * Public so HumanLeft can size the head with the same ratio the head's children are built
	 * with.
	 */
	public static final float HWPERCENT = 3.5f;
	
	public HeadElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	@SuppressWarnings("unused")
	private void init(){
		float h = getHPercent(HWPERCENT, 0.5f, getContext());
		
		//头
		mCapsule = new ElementView(getContext(), HWPERCENT);
		Drawable capsule = getResources().getDrawable(R.drawable.guide_capsule);
		mCapsule.setBackgroundDrawable(capsule);
		float capsuleW = 0.8f;
		float capsuleH = mCapsule.getHPercent(capsule, capsuleW, getContext());
		float capsuleX = 0.03f;
		float capsuleY = 0;
		mCapsule.setLayoutParams(new ElementLayoutParams(capsuleX, capsuleY, capsuleW, capsuleH, 0));
		addView(mCapsule);
		
		//脑
		mBrain = new ElementView(getContext(), HWPERCENT);
		Drawable brainEye = getResources().getDrawable(R.drawable.guide_brain);
		mBrain.setBackgroundDrawable(brainEye);
		float brainW = 0.6f;
		float brainH = mBrain.getHPercent(brainEye, brainW, getContext());
		float brainX = 0.13f;
		float brainY = capsuleY + 0.06f;
		mBrain.setLayoutParams(new ElementLayoutParams(brainX, brainY, brainW, brainH, 0));
		addView(mBrain);
		
		//左眼
		mLeftEye = new ElementView(getContext(), HWPERCENT);
		// Each eye loads its own drawable object from the same resource rather than sharing one.
		Drawable leftEye = getResources().getDrawable(R.drawable.guide_eye_ball_bg);
		mLeftEye.setBackgroundDrawable(leftEye);
		float leftEyeW = 0.35f;
		float leftEyeH = mLeftEye.getHPercent(leftEye, leftEyeW, getContext());
		float leftEyeX = 0.08f;
		float leftEyeY = capsuleY + 0.34f;
		mLeftEye.setLayoutParams(new ElementLayoutParams(leftEyeX, leftEyeY, leftEyeW, leftEyeH, 0));
		addView(mLeftEye);
		
		//右眼
		mRightEye = new ElementView(getContext(), HWPERCENT);
		Drawable rightEye = getResources().getDrawable(R.drawable.guide_eye_ball_bg);
		mRightEye.setBackgroundDrawable(rightEye);
		float rightEyeW = 0.35f;
		float rightEyeH = mRightEye.getHPercent(rightEye, rightEyeW, getContext());
		// Eyes are 0.35 wide at x 0.08 and 0.55, leaving a gap of 0.55 - 0.43 = 0.12 between them.
		float rightEyeX = 0.55f;
		float rightEyeY = capsuleY + 0.34f;
		mRightEye.setLayoutParams(new ElementLayoutParams(rightEyeX, rightEyeY, rightEyeW, rightEyeH, 0));
		addView(mRightEye);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		System.out.println();
	}

}
