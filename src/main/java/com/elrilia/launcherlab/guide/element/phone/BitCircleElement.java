/*
 * A filled, anti-aliased circle element that starts hidden. startAnimation() makes it visible and
 * scales it up from its centre.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.elrilia.launcherlab.guide.element.ElementView;

public class BitCircleElement extends ElementView {

	private Paint mPaint = null;

	/**
	 * init() reads this as 1 whatever the constructor receives, because field initializers run
	 * after the super call and before init().
	 */
	private float mHWPercent = 1;

	public BitCircleElement(Context context, float hwProcent) {
		super(context, hwProcent);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(0xffac6da0);
		mPaint.setAntiAlias(true);

		float wPercent = 1.4f;
		float hPercent = getHPercent(mHWPercent, wPercent, getContext());
		float xPercent = -0.4f;
		float yPercent = -0.225f;
		int powerful = 0;
		ElementView.ElementLayoutParams params = new ElementView.ElementLayoutParams(xPercent, yPercent,
				wPercent, hPercent, powerful);
		setLayoutParams(params);

		resetState();
	}

	public void resetState() {
		setVisibility(View.INVISIBLE);

		super.resetState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		mPaint.setStrokeWidth(2f);
		// Drawn after the children, so the circle sits on top; a 100x80 view gives centre (50,40)
		// and radius 40, half the height.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, mPaint);
	}

	public void startAnimation() {
		setVisibility(View.VISIBLE);
		// The pivot is in pixels taken from the current size, so before layout it is 0,0 and the
		// circle grows from the top-left corner.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, getWidth() / 2, getHeight() / 2);
		scaleAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
		scaleAnimation.setDuration(800);
		// This resolves to View.startAnimation(Animation), not to this no-argument method.
		startAnimation(scaleAnimation);
	}
}
