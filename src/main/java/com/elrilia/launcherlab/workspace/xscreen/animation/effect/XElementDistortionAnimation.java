/*
 * Rotates the canvas about the view's centre by a triangle of progress that peaks at 20 degrees at
 * 0.5, truncated to whole degrees; progress 0.25 and 0.75 both give 10 degrees.
 */
package com.elrilia.launcherlab.workspace.xscreen.animation.effect;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.workspace.xscreen.animation.XElementAnimation;

/**
 * <br>类描述:扭曲动画
 * <br>功能详细描述:图标绕中心来回旋转
 */
public class XElementDistortionAnimation extends XElementAnimation {
	
	@Override
	public void applyEffect(final GLCanvas canvas, final GLView obj, final float progress) {
		if (canvas == null || obj == null) {
			return;
		}
		
		int angle = 20;
		int rate = 0;
		if (progress < 0.5f) {
			rate = (int) (angle * progress /0.5f);
		} else {
			rate = (int) (angle - (angle * (progress - 0.5f) / 0.5f));
		}
		canvas.rotate(rate, obj.getLeft() + obj.getWidth() / 2, 
				obj.getTop() + obj.getHeight() / 2);
	}
}
