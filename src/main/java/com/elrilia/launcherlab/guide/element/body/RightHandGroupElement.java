/*
 * Groups the report and the right hand, and doRecord moves the whole group into a writing pose.
 * The layout puts the group 33% wide at 55% across, with its bottom 4% above the parent's bottom
 * edge. The report is added first, so the hand draws over it.
 */
package com.elrilia.launcherlab.guide.element.body;

import android.animation.ValueAnimator;
import android.content.Context;

import com.elrilia.launcherlab.guide.element.ElementView;

public class RightHandGroupElement extends ElementView {
	private ReportElement mReport;

	public RightHandGroupElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(21);
		
		float wPercent = 0.33f;
		float hPercent = getHPercent(null, wPercent, getContext());
		float xPercent = 0.55f;
		float yPercent = 1.0f - hPercent - 0.04f;

		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent,
				hPercent, 0));

		mReport = new ReportElement(getContext(), mParentHWPercent);
		addView(mReport);
		
		ElementView rightHand = new RightHandElement(getContext(), mParentHWPercent);
		addView(rightHand);
	}

	// 书写记录
	public void doRecord() {
		// Over 300 ms the group turns 0→20 degrees and slides to (−width/2, width/8) using int
		// division. For example, a width of 200 gives (−100, 25). The pose is held afterwards, and
		// before layout only the rotation happens.
		final float newX = -getWidth() / 2;
		final float newY = getWidth() / 8;
		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0, 1);
		va.setDuration(300);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				float rota = 0;
				rota += 20 * r;
				setRotation(rota);

				float x = 0;
				x += (newX - 0) * r;
				setTranslationX(x);

				float y = 0;
				y += (newY - 0) * r;
				setTranslationY(y);
			}
		});
		va.start();
	}
}
