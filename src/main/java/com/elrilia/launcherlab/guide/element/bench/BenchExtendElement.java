/*
 * Draws one arm segment of the bench: a dark bar rising from the view's vertical centre, with a
 * screw image capping its top. It holds the hind segment as its child, so the hind and its
 * forelimb move with it. The bar is drawn before the children and the screw after, so the screw
 * sits over anything the children paint where they overlap.
 */
package com.elrilia.launcherlab.guide.element.bench;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

public class BenchExtendElement extends ElementView {
	private Paint mPaint = null;
	private Drawable mScrew;
	private float mHWPercent = 1.0f;
	
	private BenchHindElement mBenchHindElement;
	
	public BenchExtendElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init(){
		setId(27);
		mPaint = new Paint();
		mPaint.setColor(0xff484848);
		mPaint.setAntiAlias(true);
		mScrew = getResources().getDrawable(R.drawable.guide_screw);
		
		setId(15);
		final float mWPercent =  0.75f;
		final float mHPercent = getHPercent(mHWPercent, mWPercent, getContext());
		final float mXPercent = 0.125f;
		final float mYPercent = 0.09f;
		
		setLayoutParams(new ElementLayoutParams(mXPercent, mYPercent, mWPercent, mHPercent, 0));
		
		mBenchHindElement=new BenchHindElement(getContext(), mHWPercent);
		addView(mBenchHindElement);
	}
	
	@Override
	public void startAnimation() {
		final int mRectH = DisplayUtil.getDisplayWidth(getContext()) / 6;
		// Jumps straight to the raised pose. With a 1080-pixel-wide display, mRectH is 180 and the
		// offset is -180 / 2.5 = -72, the same target BenchHandleElement animates towards.
		float newextendRota = - mRectH / 2.5f;
		this.setTranslationY(newextendRota);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		mPaint.setStrokeWidth(2);
		final int mRectH = DisplayUtil.getDisplayWidth(getContext()) / 6;
		final int  mRectW = DisplayUtil.getDisplayWidth(getContext()) / 40;
		
		int b = getHeight() / 2;
		int l = getWidth() / 2 - mRectW / 2;
		int r = l + mRectW;
		int t = b - mRectH;
		
		canvas.drawRect(l, t, r, b, mPaint);
		
		super.dispatchDraw(canvas);
		
		// The screw is a square 2.3 bar widths across, centred on the bar's top edge. At 1080 wide
		// the bar is 27 px, so the screw is 62 px.
		final int mScrewSize = (int)(mRectW * 2.3f);
		l = getWidth()/2 - mScrewSize / 2;
		t = t - mScrewSize / 2;
		r = l + mScrewSize;
		b = t + mScrewSize;
		
		mScrew.setBounds(l, t, r, b);
		mScrew.draw(canvas);
	}
	
}
