// Plain stand-in for the com.go.gl OpenGL view toolkit: fades a view's alpha, like
// android.view.animation.AlphaAnimation.
package com.go.gl.animation;

public class AlphaAnimation extends Animation {
	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaAnimation(float fromAlpha, float toAlpha) {
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		t.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * interpolatedTime);
	}
}
