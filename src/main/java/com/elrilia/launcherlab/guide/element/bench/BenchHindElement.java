/*
 * Draws the middle bench segment: a dark bar up from the view centre with a screw on its top. It
 * is rotated -80 degrees inside the extend segment and carries the forelimb as its child. Its id
 * 26 is what BenchHandleElement looks up to rotate it towards -37 degrees.
 */
package com.elrilia.launcherlab.guide.element.bench;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

public class BenchHindElement extends ElementView {
	private Paint mPaint = null;
	private Drawable mScrew;
	private float mHWPercent = 1.0f;

	public BenchHindElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(26);
		mPaint = new Paint();
		mPaint.setColor(0xff484848);
		mPaint.setAntiAlias(true);
		mScrew = getResources().getDrawable(R.drawable.guide_screw);

		final float mWPercent = 0.75f;
		final float mHPercent = getHPercent(mHWPercent, mWPercent, getContext());
		final float mXPercent = 0.125f;
		final float mYPercent = -0.02f;

		setLayoutParams(new ElementLayoutParams(mXPercent, mYPercent, mWPercent, mHPercent, 0));
		setRotation(-80.0f);
		
		BenchForelimbElement benchForelimbElement=new BenchForelimbElement(getContext(), mHWPercent);
		addView(benchForelimbElement);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		mPaint.setStrokeWidth(2);
		final int mRectH = DisplayUtil.getDisplayWidth(getContext()) / 6;
		final int  mRectW = DisplayUtil.getDisplayWidth(getContext()) / 40;
		final int b = getHeight() / 2;
		final int l = getWidth() / 2 - mRectW / 2;
		final int r = l + mRectW;
		final int t = b - mRectH;
		canvas.drawRect(l, t, r, b, mPaint);
		
		// The bar is drawn before the forelimb child and the screw after it, so the forelimb
		// paints over the bar but under the screw.
		super.dispatchDraw(canvas);
		// The screw is a square 2.3 bar widths across, centred on the bar's top edge, matching
		// BenchExtendElement.
		final int mScrew_Size = (int)(mRectW * 2.3f);
		int l2 = getWidth()/2 - mScrew_Size / 2;
		int t2 = t - mScrew_Size / 2;
		int r2 = l2 + mScrew_Size;
		int b2 = t2 + mScrew_Size;
		
		mScrew.setBounds(l2, t2, r2, b2);
		mScrew.draw(canvas);
	}
}
