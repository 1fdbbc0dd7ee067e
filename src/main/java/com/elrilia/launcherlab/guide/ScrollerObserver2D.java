/*
 * Contract for views that follow screen changes, with switches for handling and animating those
 * changes.
 */
package com.elrilia.launcherlab.guide;

public interface ScrollerObserver2D {
	public void onScreenChanged(int newScreen, int oldScreen, int count);
	// 是否处理屏幕变化信息
	public boolean isHandlerScreenChanged();

	public void setHandlerScreenChanged(boolean isHandler);

	public boolean isCanAnimation();
	public void setCanAnimation(boolean isCan);
	
}
