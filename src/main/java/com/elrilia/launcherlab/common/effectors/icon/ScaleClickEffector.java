/*
 * Press effect that redraws the icon scaled about its center: ACTION_DOWN shrinks it to 0.7 over
 * 100 ms, and a release, click or long click grows it back over 180 ms. mCurrentClickAction names
 * the stage in progress, and is -1 when the shrink has finished and the icon is held small.
 * mTargetClickAction keeps a release that arrived during the shrink, so onDraw can start the grow
 * once the shrink is over.
 */
package com.elrilia.launcherlab.common.effectors.icon;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

/**
 * 图标按下缩小、松开放大的效果动画
 */
public class ScaleClickEffector extends AbstractIconClickEffector {
	private static final int DOWN_DURATION_TIME = 100;
	private static final int UP_DURATION_TIME = 180;
	private static final float MIN_SCALE = 0.7f;
	
	private InterpolatorValueAnimation mValueAnimation;
	private float mScale = 1.0f;
	private int mMeasuredHeight;
	private int mMeasuredWidth;
	
	public ScaleClickEffector(GLModel3DView iconView) {
		super(iconView);
		mValueAnimation = new InterpolatorValueAnimation(1.0f);
		mValueAnimation.setInterpolation(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void onStart(int action) {
		if (action == ACTION_DOWN) {
			mCurrentClickAction = action;
			mDuringAnimation = true;

			mMeasuredWidth = mIconView.getMeasuredWidth();
			mMeasuredHeight = mIconView.getMeasuredHeight();
			
			mValueAnimation.start(1, MIN_SCALE, DOWN_DURATION_TIME);
			invalidate();
		}
	}
	
	@Override
	public void onNewAction(int action) {
		// A later action during the shrink replaces an earlier one; for example, UP then CLICK
		// leaves CLICK queued.
		if (mCurrentClickAction == ACTION_DOWN) {
			mTargetClickAction = action;
		}
		
		// A click after the grow has already started for the release only relabels the stage.
		if (mCurrentClickAction == ACTION_UP && action == ACTION_CLICK) {
			mCurrentClickAction = action;
		} else if (toPerformScaleBigAnimationAfterScaleSmall(action)) {
			mCurrentClickAction = action;
			mValueAnimation.start(MIN_SCALE, 1, UP_DURATION_TIME);
		} 
	}
	
	/**
	 * 是否在缩小动画结束后执行放大动画
	 * @param action
	 * @return
	 */
	private boolean toPerformScaleBigAnimationAfterScaleSmall(int action) {
		return mCurrentClickAction == -1 && (
				action == ACTION_UP || action == ACTION_CLICK || action == ACTION_LONG_CLICK);
	}

	@Override
	public void onEnd(int action) {
		// ACTION_DOWN keeps the effect running, so the icon stays shrunk while the finger is held.
		if (action != ACTION_NONE && action != ACTION_DOWN) {
			mTargetClickAction = -1;
			mDuringAnimation = false;
		}
	}
	
	@Override
	public void onDraw(GLCanvas canvas) {
		// mScale keeps the last animated value, so a held icon stays at 0.7 between animations.
		if (mValueAnimation.animate()) {
			mScale = mValueAnimation.getValue();
		}
			

		int count = canvas.save();
		int transX = mMeasuredWidth/2;
		int transY = mMeasuredHeight/2;
		canvas.translate(transX, transY);
		
		// 按下动画缩放动画
		canvas.scale(mScale, mScale);
		
		canvas.translate(-transX, -transY);
		
		GLDrawable glDrawable = getIcon();
		if (glDrawable != null) {
			glDrawable.draw(canvas);
		}
			
		//恢复画布状态
		canvas.restoreToCount(count);
		
		if (mValueAnimation.isFinished()) {
			//点击动画效果执行结束
			end(mCurrentClickAction);
			// Only the end of the shrink chooses a next stage. Click and long-click flags from the
			// helper take precedence over a queued release. With none of these, the icon is held
			// small until onNewAction starts the grow.
			if (mCurrentClickAction == ACTION_DOWN) {
				if (IconClickEffectorHelper.getInstance().isPerformClick()) {
					mCurrentClickAction = ACTION_CLICK;
					mValueAnimation.start(MIN_SCALE, 1, UP_DURATION_TIME);
				} else if (IconClickEffectorHelper.getInstance().isPerformLongClick()) {
					mCurrentClickAction = ACTION_LONG_CLICK;
					mValueAnimation.start(MIN_SCALE, 1, UP_DURATION_TIME);
				} else if (wantToScaleBigBeforeScaleSmall()) {
					//将要进行放大动作
					mCurrentClickAction = mTargetClickAction;
					mValueAnimation.start(MIN_SCALE, 1, UP_DURATION_TIME);
					mTargetClickAction = -1;
				} else {
					mCurrentClickAction = -1;
				}
			}
		}
			
		//继续执行绘制操作
		invalidate();
	}
	
	/**
	 * 想要进行放大动作
	 * @return
	 */
	private boolean wantToScaleBigBeforeScaleSmall() {
		return mTargetClickAction == ACTION_UP || mTargetClickAction == ACTION_CLICK 
				|| mTargetClickAction == ACTION_LONG_CLICK;
	}

	@Override
	public boolean interceptDrawIcon() {
		return true;
	}

	@Override
	public void clear() {
		
	}
}
