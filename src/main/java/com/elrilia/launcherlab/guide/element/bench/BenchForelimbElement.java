/*
 * Draws the outermost bench segment: a dark bar from the view's centre upward, capped by a pliers
 * image. It sits rotated 140 degrees inside the hind segment, and its id 28 is what
 * BenchHandleElement looks up to turn it towards 116 degrees.
 */
package com.elrilia.launcherlab.guide.element.bench;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

public class BenchForelimbElement extends ElementView {
	private Paint mPaint = null;
	private Drawable mScrew;
	private float mHWPercent = 1.0f;

	public BenchForelimbElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setId(28);
		mPaint = new Paint();
		mPaint.setColor(0xff484848);
		mPaint.setAntiAlias(true);
		mScrew = getResources().getDrawable(R.drawable.guide_pliers);

		final float mWPercent = 0.75f;
		final float mHPercent = getHPercent(mHWPercent, mWPercent, getContext());
		final float mXPercent = 0.125f;
		final float mYPercent = -0.07f;

		setLayoutParams(new ElementLayoutParams(mXPercent, mYPercent, mWPercent, mHPercent, 0));
		setRotation(140.0f);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		mPaint.setStrokeWidth(2);
		final int mRectH = DisplayUtil.getDisplayWidth(getContext()) / 8;
		final int mRectW = DisplayUtil.getDisplayWidth(getContext()) / 40;
		int b = getHeight() / 2;
		int l = getWidth() / 2 - mRectW / 2;
		int r = l + mRectW;
		int t = b - mRectH;
		canvas.drawRect(l, t, r, b, mPaint);

		super.dispatchDraw(canvas);

		// The pliers are 2.8 bar widths wide: a 27 px bar at 1080 wide gives 75 px. Their height
		// follows the bitmap's own aspect ratio, so the drawable must be a BitmapDrawable or the
		// casts fail.
		final int mScrewWidth = (int)(mRectW * 2.8f);
		final int mScrewHeight = (int)((float) mScrewWidth * ((BitmapDrawable)mScrew).getBitmap().getHeight() / ((BitmapDrawable)mScrew).getBitmap().getWidth());
		l = getWidth() / 2 - mScrewWidth / 2;
		// Shifted up by two thirds of its height, so most of the pliers sits above the bar's top
		// edge.
		t = (int) (t - mScrewHeight / 1.5f);
		r = l + mScrewWidth;
		b = t + mScrewHeight;
		mScrew.setBounds(l, t, r, b);
		mScrew.draw(canvas);
	}
}
