package com.elrilia.launcherlab.common.effectors.icon;

import com.go.gl.graphics.GLCanvas;

public interface IconClickEffector {
	/**
	 * 无效操作
	 */
	int ACTION_NONE = -1;
	/**
	 * Touch phases use 0 and 1, gesture results 100 and up. ACTION_NONE is -1, the same value
	 * effectors use for "no current action".
	 */
	int ACTION_DOWN = 0;
	int ACTION_UP = 1;
	int ACTION_CLICK = 100;
	int ACTION_LONG_CLICK = 101;
	
	/**
	 * 触发点击动画
	 * 
	 * @param action
	 * @return 是否开始了动画
	 */
	public abstract boolean start(int action);
	
	/**
	 * 完成点击动画
	 * @param action
	 */
	public abstract void end(int action);
	
	/**
	 * 是否正在进行动画
	 * @return
	 */
	public abstract boolean isDuringAnimation();
	
	/**
	 * 绘制点击效果
	 * @param canvas
	 * @return 是否拦截图标绘制，只绘制效果
	 */
	public abstract boolean draw(GLCanvas canvas);

	/**
	 * 是否拦截IconView绘制图标
	 * @return
	 */
	public abstract boolean interceptDrawIcon();

	/**
	 * 清理
	 */
	public abstract void clear();

}
