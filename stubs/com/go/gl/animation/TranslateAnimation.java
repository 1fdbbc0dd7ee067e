// Plain stand-in for the com.go.gl OpenGL view toolkit: moves a view by pixel deltas, like
// android.view.animation.TranslateAnimation.
package com.go.gl.animation;

public class TranslateAnimation extends Animation {
	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		mFromX = fromXDelta;
		mToX = toXDelta;
		mFromY = fromYDelta;
		mToY = toYDelta;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		t.translate(mFromX + (mToX - mFromX) * interpolatedTime,
				mFromY + (mToY - mFromY) * interpolatedTime);
	}
}
