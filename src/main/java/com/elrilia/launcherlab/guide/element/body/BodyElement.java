/*
 * Builds the body as a container of child elements and runs their two animation steps. The
 * constructor sizes this view, then adds capsule, brain, legs, hands and two eye groups. It keeps
 * fields only for the eyes and hands, which the animation methods forward to, so those methods
 * rely on init having run.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elrilia.launcherlab.guide.element.ElementView;

@SuppressLint("ViewConstructor")
public class BodyElement extends ElementView {
	private EyeGroupElement mLeftEye;
	private EyeGroupElement mRightEye;

	private LeftHandGroupElement mLeftHand;
	private RightHandGroupElement mRightHand;

	public BodyElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);

		init();
	}

	private void init() {
		setId(16);

		float w = 0.38f;
		float h = getHPercent(null, w, getContext());

		float x = 0.63f;
		// y is 1 - h so that y plus h is exactly 1, whatever height getHPercent returns for the
		// 0.38 width.
		float y = 1 - h;

		setLayoutParams(new ElementLayoutParams(x, y, w, h, 1));

		// Children are added back to front: capsule first, then brain, legs and hands, with the
		// eyes added last so they draw above everything before them.
		CapsuleElement mCapsule = new CapsuleElement(getContext(), mParentHWPercent);
		addView(mCapsule);

		BrainElement mBrain = new BrainElement(getContext(), mParentHWPercent);
		addView(mBrain);

		LeftLegElement mLeftLeg = new LeftLegElement(getContext(), mParentHWPercent);
		addView(mLeftLeg);

		ElementView mRightLeg = new RightLegElement(getContext(), mParentHWPercent);
		addView(mRightLeg);

		mLeftHand = new LeftHandGroupElement(getContext(), mParentHWPercent);
		addView(mLeftHand);

		mRightHand = new RightHandGroupElement(getContext(), mParentHWPercent);
		addView(mRightHand);

		mLeftEye = new EyeGroupElement(getContext(), mParentHWPercent);
		mLeftEye.initLeftEye();
		addView(mLeftEye);

		mRightEye = new EyeGroupElement(getContext(), mParentHWPercent);
		mRightEye.initRightEye();
		addView(mRightEye);

	}

	public void startAnimation1() {
		mLeftEye.startAnimation1();
		mRightEye.startAnimation1();
		mLeftHand.startAnimation();
	}
	
	public void startAnimation2() {
		mLeftEye.startAnimation2();
		mRightEye.startAnimation2();
		mLeftHand.doRecord();
		mRightHand.doRecord();
	}

}
