/*
 * Press effect that draws eight bars flying outward from the icon's center in one randomly chosen
 * color, over the icon rather than in place of it. ACTION_DOWN starts a 250 ms accelerating
 * animation from 0 to 1 that places the bars each frame. When it finishes, the effect ends itself
 * with ACTION_CLICK.
 */
package com.elrilia.launcherlab.common.effectors.icon;

import android.view.animation.AccelerateInterpolator;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

/**
 * 按下图标时，色块从中心向四周扩散
 */
@Deprecated
public class ColorGrowClickEffector extends AbstractIconClickEffector {
	private static final int DURATION_TIME = 250;
	private static final int[] COLORS = new int [] { 0x9fff0000, 0x9f00ff00,
		0x9f0000ff, 0x9f00ffff, 0x9fffff00};
	
	private int mCenterX;
	private int mCenterY;
	private int mRectWidth;
	private int mRectHeight;
	private int mColor;
	private int mTargetRadius;
	private InterpolatorValueAnimation mValueAnimation;
	
	public ColorGrowClickEffector(GLModel3DView iconView) {
		super(iconView);
		mValueAnimation = new InterpolatorValueAnimation(1.0f);
		mValueAnimation.setInterpolation(new AccelerateInterpolator());
	}

	@Override
	public void onStart(int action) {
		if (action == ACTION_DOWN) {
			mDuringAnimation = true;

			int measuredWidth = mIconView.getWidth();
			int measuredHeight = mIconView.getHeight();
			mCenterX = measuredWidth/2;
			mCenterY = measuredHeight/2;
			mRectWidth = measuredWidth/2;
			mRectHeight = measuredWidth/10;
			// For example, a 100 px wide icon gives 50 px bars whose travel is capped 150 px from
			// the center.
			mTargetRadius = (int) (measuredWidth * 1.5f);
			
			mValueAnimation.start(0, 1, DURATION_TIME);
			int seed = sRandom.nextInt(100);
			// Each color gets an equal slice of 0–99: five colors give a step of 20, so seed 99
			// maps to index 4. The clamp catches counts that do not divide 100; for example, three
			// colors give a step of 33, and seed 99 would give 3.
			int index = seed/(100/COLORS.length);
			if (index >= COLORS.length) {
				index = COLORS.length-1;
			}
			mColor = COLORS[index];
			invalidate();
		}
	}

	@Override
	public void onEnd(int action) {
		mDuringAnimation = false;
	}

	@Override
	public void onDraw(GLCanvas canvas) {
		int count = canvas.save();
		
		if (mValueAnimation.animate()) {
			float animationValue = mValueAnimation.getValue();
			// In the 100 px example at value 0.5 the radius is 100 and a bar spans 50–100. At
			// value 1 the radius is 200, so left reaches 150 and meets the clamped right edge, and
			// the bars vanish.
			float radius = animationValue*(mTargetRadius+mRectWidth);
			canvas.translate(mCenterX, mCenterY);
			for (int i = 0; i < 8; i++) {
				// The rotation sits outside the per-bar save, so it accumulates to 45, 90 … 360
				// degrees.
				canvas.rotate(45);
				canvas.save();
				int left = (int) radius - mRectWidth;
				int top = -mRectHeight/2;
				int right = left + mRectWidth;
				int bottom = top + mRectHeight;
				
				if (left < 0) {
					left = 0;
				}
				if (right > mTargetRadius) {
					right = mTargetRadius;
				}
				
				canvas.setDrawColor(mColor);
				canvas.fillRect(left, top, right, bottom);
				canvas.restore();
			}
		}
		canvas.restoreToCount(count);
		
		if (mValueAnimation.isFinished()) {
			end(ACTION_CLICK);
		}
			
		invalidate();
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void onNewAction(int action) {
		
	}

	@Override
	public boolean interceptDrawIcon() {
		return false;
	}
}
