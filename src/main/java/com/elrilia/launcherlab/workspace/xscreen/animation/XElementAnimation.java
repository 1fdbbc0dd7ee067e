package com.elrilia.launcherlab.workspace.xscreen.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

/**
 * 
 * <br>类描述: Animation基类
 */
public abstract class XElementAnimation extends Animation {

	/**
	 * 当前动画进度
	 */
	private float progress = 0;
	
	/**
	 * Keeps the interpolated time so getProgress can report it; progress reads 0 before the first
	 * frame.
	 */
	@Override
	protected void applyTransformation(final float interpolatedTime, 
			final Transformation3D t) {
		this.progress = interpolatedTime;
		//保存当前动画进度
		super.applyTransformation(interpolatedTime, t);
	}
	
	/**
	 * 获取当前动画播放进度
	 * @return float
	 */
	public float getProgress() {
		return progress;
	}

	/**
	 * 应用相应的效果
	 * @param canvas GLCanvas
	 * @param obj GLView
	 * @param progress float
	 */
	public abstract void applyEffect(GLCanvas canvas, GLView obj, float progress);

}
