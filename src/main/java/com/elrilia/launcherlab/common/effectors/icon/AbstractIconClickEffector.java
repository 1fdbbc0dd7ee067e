/*
 * Base for icon press effects: start and end route each touch action to the onStart, onNewAction
 * and onEnd hooks, and draw calls onDraw only while the subclass-owned mDuringAnimation flag is
 * set. Click notifications, mid-animation click flags and the final cleanup all go through the
 * IconClickEffectorHelper singleton.
 */
package com.elrilia.launcherlab.common.effectors.icon;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

import java.util.Random;

/**
 * 图标点击时的特效效果基类
 */
public abstract class AbstractIconClickEffector implements IconClickEffector {
	/**
	 * -1 equals ACTION_NONE, meaning no action is animating or queued.
	 */
	protected int mCurrentClickAction = -1;
	protected int mTargetClickAction = -1;
	protected GLModel3DView mIconView;
	protected boolean mDuringAnimation;
	
	protected static Random sRandom = new Random();
	
	public AbstractIconClickEffector(GLModel3DView iconView) {
		mIconView = iconView;
	}

	/**
	 * Returns false only for a click that arrives with no animation running, and that click is
	 * reported as finished at once. Any other action returns true, even if onStart ignores it.
	 */
	@Override
	public final boolean start(int action) {
		boolean startAnimation = true;
		if (!mDuringAnimation) {
			if (action == ACTION_CLICK) {
				//没有进行中的动画时收到点击动作，不执行点击动画，直接通知动画结束
				IconClickEffectorHelper.getInstance().onClickAnimationEnd(ACTION_CLICK);
				startAnimation = false;
			} else {
				onStart(action);
			}
		} else {
			// Clicks that land mid-animation are flagged in the helper, so a subclass can play its
			// release stage after the press stage.
			if (action == ACTION_LONG_CLICK) {
				//动画进行中出现长按、点击动作时，记录下来
				IconClickEffectorHelper.getInstance().setPerformLongClick(true);
			} else if (action == ACTION_CLICK) {
				IconClickEffectorHelper.getInstance().setPerformClick(true);
			}
			//交由子类处理新动作
			onNewAction(action);
		}
		return startAnimation;
	}
	
	/**
	 * DOWN is reported at once on the calling thread. Other actions run on the UI thread with
	 * onEnd first, so the check below sees whether the subclass stopped before the helper is
	 * cleared.
	 */
	@Override
	public final void end(final int action) {
		//ACTION_DOWN直接通知结束，其他动作在UI线程中处理
		if (action == ACTION_DOWN) {
			IconClickEffectorHelper.getInstance().onClickAnimationEnd(action);
		} else {
			TaskManager.execTaskOnUIThread(new Runnable() {
				public void run() {
					onEnd(action);
					
					IconClickEffectorHelper.getInstance().onClickAnimationEnd(action);
					
					if (!mDuringAnimation && action != ACTION_DOWN) {
						IconClickEffectorHelper.getInstance().clear();
					}
				}
			});
		}
	}
	
	@Override
	public final boolean isDuringAnimation() {
		return mDuringAnimation;
	}

	@Override
	public final boolean draw(GLCanvas canvas) {
		if (mDuringAnimation) {
			onDraw(canvas);
		}
		// Returned whether or not an animation is running.
		return interceptDrawIcon();
	}
	
	protected void invalidate() {
		if(mIconView != null) { 
			TaskManager.execTaskOnUIThread(new Runnable() {

				@Override
				public void run() {
					mIconView.invalidate();
				}
			});
		}
	}
	
	protected GLDrawable getIcon() {
		if(mIconView != null) {
			return mIconView.getIcon();
		}
		return null;
	}
		
	/**
	 * 开始图标点击效果
	 * @param action
	 */
	public abstract void onStart(int action);
	
	/**
	 * 结束图标点击效果
	 * @param action
	 */
	public abstract void onEnd(int action);
	
	/**
	 * 当新点击动作来临时，如何处理当前正在执行的点击动画
	 * @param action
	 */
	public abstract void onNewAction(int action);

	
	/**
	 * 绘制图标点击效果
	 * @param canvas
	 */
	public abstract void onDraw(GLCanvas canvas);
}
