/*
 * Switches the tagged view between two states halfway through the animation: below progress 0.5
 * the tag's applyStart runs, and from 0.5 on applyEnd runs. Views whose tag is not a ColorTarget
 * are left untouched, and nothing is drawn here.
 */
package com.elrilia.launcherlab.workspace.xscreen.animation.effect;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.workspace.xscreen.animation.XElementAnimation;

/**
 * <br>类描述: 快照颜色变换动画
 */
public class XElementColorAnimation extends XElementAnimation {

	public static interface ColorTarget {
		void applyStart();
		void applyEnd();
	}


	@Override
	public void applyEffect(final GLCanvas canvas, final GLView obj, final float progress) {
		if (canvas == null || obj == null) {
			return;
		}

		final Object tag = obj.getTag();

		if (tag != null && tag instanceof ColorTarget) {
			final ColorTarget target = (ColorTarget) tag;
			if (progress < 0.5f) {
				target.applyStart();
			} else {
				target.applyEnd();
			}
		}
	}
}
