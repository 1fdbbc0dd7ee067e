/*
 * Draws the view itself while growing it about its centre from scale 1 to 2.5 and fading it from
 * alpha 255 to 0 as progress runs from 0 to 1; at 0.4 that is scale 1.6 and alpha 153. When the
 * tag is an XScreenElement with a positive rotation, that rotation is applied first.
 */
package com.elrilia.launcherlab.workspace.xscreen.animation.effect;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.workspace.xscreen.animation.XElementAnimation;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;

/**
 * <br>类描述:打散动画
 */
public class XElementSpreadAnimation extends XElementAnimation {
	
	@Override
	public void applyEffect(final GLCanvas canvas, final GLView obj, final float progress) {
		if (canvas == null || obj == null) {
			return;
		}

		canvas.save();
		
		Object tag = obj.getTag();

		if (tag != null && tag instanceof XScreenElement) {
			XScreenElement item = (XScreenElement) tag;
			if (item.rotation > 0) {
				canvas.rotate(item.rotation, item.rotationCenterX, item.rotationCenterY);
			}
		}
		
		final float angle = 1f + (2.5f - 1f) * progress;
		canvas.scale(angle, angle, obj.getLeft() + obj.getWidth() / 2, 
				obj.getTop() + obj.getHeight() / 2);
		canvas.setAlpha((int) (255 - 255 * progress));
		
		canvas.save();	
		canvas.translate(obj.getLeft(), obj.getTop());
		obj.draw(canvas);
		canvas.restore();

		canvas.setAlpha(255); //绘制完恢复初始值
		canvas.restore();
	}
}
