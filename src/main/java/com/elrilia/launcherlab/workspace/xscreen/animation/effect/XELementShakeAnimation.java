package com.elrilia.launcherlab.workspace.xscreen.animation.effect;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.animation.XElementAnimation;

/**
 * <br>类描述:抖动动画
 * <br>功能详细描述:图标在水平方向来回抖动
 */
public class XELementShakeAnimation extends XElementAnimation {
	
	@Override
	public void applyEffect(final GLCanvas canvas, final GLView obj, final float progress) {
		if (canvas == null || obj == null) {
			return;
		}
		
		int rate = DrawUtils.dip2px(-20.0f);
		// Triangle over progress: 0 at the start, the full dip2px(-20) shift left at 0.5, and back
		// to 0 at 1. For example, 0.25 gives half the peak.
		if (progress < 0.5f) {
			rate = (int) (rate * progress / 0.5f);
		} else {
			rate = (int) (rate - rate * (progress - 0.5f) / 0.5f);
		}
		canvas.translate(rate, 0);
	}
}
