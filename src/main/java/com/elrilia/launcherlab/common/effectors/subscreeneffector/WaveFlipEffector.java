package com.elrilia.launcherlab.common.effectors.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Flips each screen about its vertical centre line as it slides, and lifts it on a wave: the
 * screen rises by up to a tenth of its height half-way through the flip and fades as it turns
 * away.
 */
public class WaveFlipEffector extends MSubScreenEffector {
	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int index, int offset, boolean first) {
		if (index < 0 || mWidth <= 0) {
			return false;
		}
		canvas.translate(mScroller.getScroll() + offset, 0);
		// -1 when gone to the left, 0 in view, 1 gone to the right.
		float ratio = Math.max(-1f, Math.min(1f, (float) offset / mWidth));
		float angle = 90f * ratio;
		// The wave: 0 at rest, highest at a half turn.
		float lift = (float) Math.sin(Math.PI * Math.abs(ratio)) * mHeight / 10f;
		canvas.translate(mWidth / 2f, mHeight / 2f - lift);
		canvas.rotateAxisAngle(angle, 0, 1, 0);
		canvas.translate(-mWidth / 2f, -mHeight / 2f);
		mAlpha = (int) (255 * (1f - Math.abs(ratio)));
		return mAlpha > 0;
	}
}
